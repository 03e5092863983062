package app.permission;

import android.os.Build;

public abstract class PermissionChecker {
    /**
     * Runtime permissions exist from API 23.
     */
    public static final boolean needsPermission = Build.VERSION.SDK_INT >= 23;
    /**
     * Files are published through MediaStore Downloads from API 29.
     */
    public static final boolean useMediaStore = Build.VERSION.SDK_INT >= 29;
}
