// Stand-in for the minified settable future: k(error) fails it.
package g;

import java.util.concurrent.ExecutionException;

public final class l_2 {
    private boolean done;
    private Throwable error;

    // Only the first completion counts.
    public synchronized boolean k(Throwable error) {
        if (done) {
            return false;
        }
        this.error = error;
        done = true;
        notifyAll();
        return true;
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
        return null;
    }
}
