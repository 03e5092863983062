/*
 * Shows a toast of the given text on the given context; duration is Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public abstract class ResultUtils {
    public static void toast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
