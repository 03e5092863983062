/*
 * Stand-in for the compat library's ViewCompat.setOnApplyWindowInsetsListener.
 */
package systembars;

import android.view.View;

public final class ViewInsetsHelper {
    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
