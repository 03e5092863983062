// Stand-in for the ads flag set: Wb routes query info to the background.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class uj {
    public static final rj Wb = new rj(false);

    // Flags live in memory here, so there is nothing to load for the context.
    public static void a(Context context) {
    }
}
