// Stand-in for a task: result, exception, canceled and whether it is complete.
package tasks;

public final class TaskImpl {
    public volatile boolean canceled;
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized void setException(Exception e) {
        exception = e;
        complete = true;
    }

    public synchronized boolean trySetResult(Object value) {
        if (complete) {
            return false;
        }
        result = value;
        complete = true;
        return true;
    }

    public void complete() {
        trySetResult(null);
    }
}
