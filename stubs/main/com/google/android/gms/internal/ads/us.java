// Stand-in for the query-info generator: gives the callback info made from the request.
package com.google.android.gms.internal.ads;

import android.content.Context;

import adquery.QueryCallback;

public final class us {
    private final Context context;
    private final Object request;

    public us(int kind, Context context, Object request) {
        this.context = context;
        this.request = request;
    }

    public void k(QueryCallback callback) {
        callback.onSuccess(context.getPackageName() + ":" + request);
    }
}
