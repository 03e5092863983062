// Stand-in for an ads flag: q() reads its value, which tests may set.
package com.google.android.gms.internal.ads;

public final class rj {
    public volatile Object value;

    public rj(Object value) {
        this.value = value;
    }

    public Object q() {
        return value;
    }
}
