// Stand-in for an ad built by AdLoaderBinding: holder carries the wrapper handed to clients.
package adloader;

import android.content.Context;

import dynamic.ObjectWrapper;

public final class BuiltAd {
    public final Context context;
    public final String format;
    public final ObjectWrapper holder;

    BuiltAd(Context context, String format) {
        this.context = context;
        this.format = format;
        holder = new ObjectWrapper(new ObjectWrapper(this));
    }
}
