/*
 * Stand-in for the system-bar styling of the compat library below API 30: light bars unless dark.
 */
package systembars;

import android.view.View;
import android.view.Window;

public final class SystemBarsLegacy {
    public static void apply(Window window, boolean dark) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decorView.setSystemUiVisibility(dark ? flags & ~light : flags | light);
    }
}
