/* Stand-in for the exception thrown when sending to a queue that was closed without a cause. */
package com.google.android.gms.internal.ads;

public class ew1 extends IllegalStateException {
    public ew1(String message) {
        super(message);
    }
}
