// Stand-in for the ads receiver of a p9.
package com.google.android.gms.internal.ads;

public interface kw {
    void c(p9 p);
}
