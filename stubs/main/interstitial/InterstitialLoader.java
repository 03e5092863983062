/*
 * Stand-in for the ads service's interstitial loader. It serves no ad: once the load has run its
 * course on the main looper, it reports that no ad was loaded.
 */
package interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ads.Request;

import com.google.android.gms.internal.ads.re0;

public final class InterstitialLoader {
    public static void load(Activity activity, String adUnitId, Request request, re0 callback) {
        new Handler(Looper.getMainLooper()).post(callback::onAdFailedToLoad);
    }
}
