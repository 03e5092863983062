// Stand-in for the ads flag holder: j enables the background query path.
package com.google.android.gms.internal.ads;

public final class wk {
    public static final rj j = new rj(false);
}
