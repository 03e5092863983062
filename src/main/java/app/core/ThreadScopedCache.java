/*
 * Declares a zero constant; loading the class also constructs a ThreadLocal and a WeakHashMap.
 */
package app.core;

import java.util.WeakHashMap;

public abstract class ThreadScopedCache {
    public static final int DEFAULT_VALUE = 0;
    static {
        new ThreadLocal<>();
        new WeakHashMap<>(0);
    }
}
