package com.telnotec.contactsgenerator;

import android.app.Application;

/**
 * The application; its single instance is the app context that the screens and helpers read.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    public static MyApplication getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
