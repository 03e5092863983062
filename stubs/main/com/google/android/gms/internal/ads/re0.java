/*
 * Stand-in for the interstitial load callback: when loading ends without an ad, the loading dialog
 * goes and the held-back action runs.
 */
package com.google.android.gms.internal.ads;

import app.contacts.BaseAdActivity;

import kotlin.jvm.functions.Function0;

public final class re0 {
    public final BaseAdActivity activity;
    public final Function0 action;

    public re0(BaseAdActivity activity, Function0 action) {
        this.activity = activity;
        this.action = action;
    }

    public void onAdFailedToLoad() {
        activity.dismissProgressDialog();
        action.invoke();
    }
}
