// Stand-in for the background task of kind 9: generates the query info for the request.
package adtask;

import android.content.Context;

import adquery.QueryCallback;
import adrequest.RequestWrapper;

import com.google.android.gms.internal.ads.us;

public final class ContextTask implements Runnable {
    private final Context context;
    private final RequestWrapper request;
    private final QueryCallback callback;

    public ContextTask(Context context, RequestWrapper request, QueryCallback callback, int kind) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        new us(0, context, request.request).k(callback);
    }
}
