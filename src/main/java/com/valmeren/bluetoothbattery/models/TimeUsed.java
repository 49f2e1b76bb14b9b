/*
 * Immutable row for the usage list, built by UsedTimeTask from a package's label, icon and summed
 * foreground time, and sorted there by totalTime, largest first.
 */
package com.valmeren.bluetoothbattery.models;

import android.graphics.drawable.Drawable;

/**
 * One app's name, icon and foreground time today in ms.
 */
public class TimeUsed {
    private final String appName;
    private final Drawable iconApp;
    private final long totalTime;

    public TimeUsed(String appName, Drawable iconApp, long totalTime) {
        this.appName = appName;
        this.iconApp = iconApp;
        this.totalTime = totalTime;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIconApp() {
        return iconApp;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
