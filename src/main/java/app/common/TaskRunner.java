/*
 * Stores the given count under the numOfEvent key in the application's package-named
 * SharedPreferences; apply updates the in-memory copy at once and writes to disk in the
 * background.
 */
package app.common;

import android.content.Context;

import app.permission.AppResources;

import store.EventCounter;

/**
 * Counts the ad-guarded events in the preferences that BaseAdActivity.showInterstitialAd reads.
 */
public final class TaskRunner implements EventCounter {
    public final int kind;

    public TaskRunner(int kind) {
        this.kind = kind;
    }

    @Override
    public final void set(int numOfEvent) {
        Context context = AppResources.application;
        context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("numOfEvent", numOfEvent).apply();
    }
}
