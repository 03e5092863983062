/*
 * Stand-in for the banner's ad listener; the stand-in AdView reports nothing to it.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdView;

public final class se0 {
    public final AdView adView;

    public se0(AdView adView) {
        this.adView = adView;
    }
}
