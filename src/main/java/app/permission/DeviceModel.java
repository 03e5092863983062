/*
 * Builds one lowercase "manufacturer model" string from Build values when the class loads.
 */
package app.permission;

import android.os.Build;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class DeviceModel {

    public static final String deviceName;
    static {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String str = manufacturer + " " + model;
        // Lowercasing uses the default locale as it is at class load, so a later locale change
        // does not alter deviceName.
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        String lowerCase = str.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        deviceName = lowerCase;
    }

}
