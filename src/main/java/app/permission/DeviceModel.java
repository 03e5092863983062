package app.permission;

import android.os.Build;

import java.util.Locale;

import w5.h_2;

public abstract class DeviceModel {

    public static final String deviceName;
    static {
        // Computed once at class load as manufacturer, space, model, lowercased in the default
        // locale; later locale changes don't update it.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String str = manufacturer + " " + model;
        Locale locale = Locale.getDefault();
        h_2.d(locale, "getDefault(...)");
        String lowerCase = str.toLowerCase(locale);
        h_2.d(lowerCase, "toLowerCase(...)");
        deviceName = lowerCase;
    }

}
