/*
 * Holds one compile-time constant, LEVEL, fixed at 0.
 */
package debug;

public abstract class DebugLog {
    public static final int LEVEL = 0;
}
