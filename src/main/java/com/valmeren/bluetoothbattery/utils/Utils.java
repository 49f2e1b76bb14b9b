/*
 * Static helpers for the battery current, the design capacity, duration text, sharing and store
 * links, and the stored install date. Each reaches the system through App.getApp() or the given
 * context, and none keeps state besides its one preference key.
 */
package com.valmeren.bluetoothbattery.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.valmeren.bluetoothbattery.App;

public class Utils {
    private static final String DATE_INSTALL_APP = "date_install_app";
    private static final String STORE_WEB_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * Current now in mA, positive while the battery is charging.
     */
    public static int getCurrentAmpeCharge() {
        // A reading of 1,250,000 gives 1250 mA; division truncates toward zero, so anything under
        // 1000 µA either way gives 0.
        BatteryManager batteryManager = (BatteryManager) App.getApp().getSystemService(Context.BATTERY_SERVICE);
        // The property is in microamperes.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000;
    }

    /**
     * Design capacity in mAh, from the device's power profile; 0 when it cannot be read.
     */
    public static double getBatteryCapacity(Context context) {
        try {
            // PowerProfile is a hidden platform class reached by reflection; any failure, such as
            // a missing class or method, lands in the catch and gives 0.
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
            // The reflected call returns a boxed Double, which the cast unboxes.
            return (double) powerProfile.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Milliseconds as "2h 05m", "3m 07s" or "9s", the largest unit first.
     */
    public static String convertTimes(int ms) {
        // Integer division drops the remainder: 7,325,000 ms is 7325 s, that is 2 h and 2 min, and
        // prints "2h 02m".
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        // Seconds are not shown once hours are, and anything under one second gives "0s".
        if (hours > 0) {
            return hours + "h " + String.format("%02d", minutes) + "m";
        } else if (minutes > 0) {
            return minutes + "m " + String.format("%02d", seconds % 60) + "s";
        }
        return seconds + "s";
    }

    public static void shareApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Only the web page link is shared, so any recipient can open it in a browser.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_WEB_PAGE + packageName);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Opens the store app on the package's page, or the store's web page when no store app
     * answers.
     */
    public static void goToStore(Context context, String packageName) {
        try {
            // The market scheme is answered by a store app; ActivityNotFoundException means no app
            // takes it, and the web page opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_PAGE + packageName)));
        }
    }

    /**
     * The install date as "dd/MM/yyyy", or "null" until it is set.
     */
    public static String getDateInstallApp() {
        // The fallback is the four-letter text "null", not a null reference, so callers have to
        // compare against that string.
        return PreferenceManager.getDefaultSharedPreferences(App.getApp()).getString(DATE_INSTALL_APP, "null");
    }

    public static void setDateInstallApp(long millis) {
        PreferenceManager.getDefaultSharedPreferences(App.getApp()).edit()
                .putString(DATE_INSTALL_APP, BatteryUtil.sdf.format(millis)).apply();
    }
}
