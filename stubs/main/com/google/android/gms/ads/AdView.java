/*
 * Stand-in for the ads service's banner view: an empty view that serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ads.Request;

import com.google.android.gms.internal.ads.se0;

public class AdView extends View {
    public se0 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Request request) {
    }

    public void setAdListener(se0 listener) {
        this.listener = listener;
    }
}
