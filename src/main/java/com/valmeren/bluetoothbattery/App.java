/*
 * Keeps a static handle to the running application, sets up the ad helper and Firebase Analytics
 * at start-up, and exposes helpers that log analytics events and start or stop ConnectionService.
 * Ad revenue arrives through initROAS in micro-units and is added up in default shared preferences
 * until it reaches 0.01, then sent as one event and the cache is cleared. Analytics calls need
 * onCreate to have run first, because that is where mFirebaseAnalytics is assigned; any exception
 * in the logging helpers is caught and printed, not thrown.
 */
package com.valmeren.bluetoothbattery;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.valmeren.bluetoothbattery.ads.OpenAdsHelper;
import com.valmeren.bluetoothbattery.services.ConnectionService;
import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends Application {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set only in onCreate, so getApp returns null if called before the platform creates the
     * Application.
     */
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        new OpenAdsHelper().setup(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Takes revenue in micro-units, adds it to the cached total and either reports or stores the
     * sum; any exception is caught and printed, so callers never see a failure.
     */
    public void initROAS(double rev, String currency) {
        try {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            // A missing key reads as 0; for example, a cached 0.007 plus rev 4000 gives 0.007 +
            // 0.004 = 0.011, which reaches the threshold and is logged, while rev 2000 alone gives
            // 0.002 and is only stored.
            float worth = (float) (mPrefs.getFloat("TroasCache", 0) + rev / 1000000);
            if (worth >= 0.01) { // accumulated revenue is reported once it reaches the threshold
                LogTroasFirebaseAdRevenueEvent(worth, currency);
                // Clearing the cache after reporting keeps the same revenue from being sent twice.
                mEditor.putFloat("TroasCache", 0);
            } else {
                mEditor.putFloat("TroasCache", worth);
            }
            // apply writes the edit in the background, so the new total is visible in memory at
            // once but may not be on disk yet.
            mEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LogFlurry(String itemName, double worth, String currency) {
    }

    public void logAction(String itemName) {
    }

    /**
     * Sends the summed amount as a Daily_Ads_Revenue event with value and currency parameters.
     */
    private void LogTroasFirebaseAdRevenueEvent(float rev, String currency) {
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", rev);
            bundle.putString("currency", currency);
            mFirebaseAnalytics.logEvent("Daily_Ads_Revenue", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a Design_Tattoo event with value 1 and the given item name.
     */
    public void logEvent(String itemName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("value", 1);
            bundle.putString("item_name", itemName);
            mFirebaseAnalytics.logEvent("Design_Tattoo", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startService() {
        // From API 26 a background app must use startForegroundService, and the started service
        // then has to call startForeground soon after or the platform stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ConnectionService.class));
        } else {
            startService(new Intent(this, ConnectionService.class));
        }
    }

    /**
     * Stops ConnectionService whichever way startService launched it.
     */
    public void stopServices() {
        stopService(new Intent(this, ConnectionService.class));
    }

}
