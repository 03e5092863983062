/*
 * Stand-in for the compat library's insets version switch: the running SDK level.
 */
package systembars;

import android.os.Build;

public final class InsetsCompat {
    public static final int SDK_LEVEL = Build.VERSION.SDK_INT;
}
