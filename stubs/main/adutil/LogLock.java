// Stand-in for the ads log lock.
package adutil;

public final class LogLock {
    public static final Object lock = new Object();
}
