// Stand-in for the minified settable future: set(value) completes it, k(error) fails it.
package g;

import java.util.concurrent.ExecutionException;

public final class l_2 {
    private boolean done;
    private Object value;
    private Throwable error;

    public boolean set(Object value) {
        return complete(value, null);
    }

    public boolean k(Throwable error) {
        return complete(null, error);
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }

    // Only the first completion counts.
    private synchronized boolean complete(Object value, Throwable error) {
        if (done) {
            return false;
        }
        this.value = value;
        this.error = error;
        done = true;
        notifyAll();
        return true;
    }
}
