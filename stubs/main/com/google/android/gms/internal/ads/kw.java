// Stand-in for the minified ads receiver of a p9.
package com.google.android.gms.internal.ads;

public interface kw {
    void c(p9 p);
}
