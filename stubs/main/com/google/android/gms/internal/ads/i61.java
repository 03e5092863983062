// Stand-in for the ads listener that hands on a p9.
package com.google.android.gms.internal.ads;

public interface i61 {
    void i(p9 p);
}
