// Stand-in for the ad loader binding: builds an ad of the asked format for its context.
package adloader;

import android.content.Context;
import android.os.Bundle;

public final class AdLoaderBinding {
    public final Context adContext;

    public AdLoaderBinding(Context adContext) {
        this.adContext = adContext;
    }

    public BuiltAd buildAd(Context context, Object size, String format, Object listener, Object adapter,
            int version, Object options, Bundle extras, Object config) {
        return new BuiltAd(context, format);
    }
}
