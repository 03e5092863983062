// Stand-in for a settable future: setException(error) fails it.
package futures;

import java.util.concurrent.ExecutionException;

/**
 * Unlike androidx ResolvableFuture, this stub has no set or cancel, and get() never yields a
 * value.
 */
public final class ResolvableFuture {
    private boolean done;
    private Throwable error;

    // Only the first completion counts.
    public synchronized boolean setException(Throwable error) {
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
