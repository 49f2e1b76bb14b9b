/*
 * Static getters and setters over four keys in the default SharedPreferences of App.getApp(), each
 * read falling back to a default when its key is absent, plus time-of-day formatting. Writes use
 * apply, so they reach memory at once and disk later. The SimpleDateFormat fields are shared, and
 * SimpleDateFormat is not thread-safe, so formatting belongs on one thread.
 */
package com.valmeren.bluetoothbattery.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmeren.bluetoothbattery.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Charge summary kept in the default preferences: charge count, last charge time, whether the
 * phone is charging and how.
 */
public class BatteryUtil {
    private static final String TOTAL_CHARGED = "total_charged";
    private static final String LAST_CHARGING = "last_charging";
    private static final String STATUS_CHARGING = "status_charging";
    private static final String TYPE_CHARGE = "type_charge";

    /**
     * Public so other classes share the patterns: Utils formats the install date with sdf, and
     * hour24Format is the parser for convert12hour and getUnit.
     */
    public static final SimpleDateFormat hour24Format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat hour12Format = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
    /**
     * Pattern a gives the AM or PM marker, in English because of the locale.
     */
    private static final SimpleDateFormat unitFormat = new SimpleDateFormat("a", Locale.ENGLISH);

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getApp());
    }

    public static void setTotalCharged(int total) {
        preferences().edit().putInt(TOTAL_CHARGED, total).apply();
    }

    public static int getTotal() {
        // 0 until a total is saved.
        return preferences().getInt(TOTAL_CHARGED, 0);
    }

    /**
     * Epoch millis of the last power connect; 0 means no charge was ever recorded.
     */
    public static void setLastCharging(long millis) {
        preferences().edit().putLong(LAST_CHARGING, millis).apply();
    }

    public static long getLastCharging() {
        return preferences().getLong(LAST_CHARGING, 0L);
    }

    public static void setStatusCharging(boolean charging) {
        preferences().edit().putBoolean(STATUS_CHARGING, charging).apply();
    }

    public static boolean isCharge() {
        // False until a charging state is saved.
        return preferences().getBoolean(STATUS_CHARGING, false);
    }

    public static void setTypeCharge(String type) {
        preferences().edit().putString(TYPE_CHARGE, type).apply();
    }

    public static String getTypeCharge() {
        // The default is the same label BatteryInfoParser gives when there is no current.
        return preferences().getString(TYPE_CHARGE, "Not Charging");
    }

    /**
     * "HH:mm" to "hh:mm": "14:05" becomes "02:05". Text that is not a time, such as "Unknown",
     * comes back unchanged.
     */
    public static String convert12hour(String hour24) {
        Date date = parseHour(hour24);
        // The parsed time falls on the epoch day, which does not matter since only hours and
        // minutes are printed: "00:30" gives "12:30".
        return date == null ? hour24 : hour12Format.format(date);
    }

    /**
     * "AM" or "PM" for an "HH:mm" time; empty for text that is not a time, such as "Unknown".
     */
    public static String getUnit(String hour24) {
        Date date = parseHour(hour24);
        return date == null ? "" : unitFormat.format(date);
    }

    /**
     * Only the start of the text has to match, so "14:05pm" parses as 14:05, and the default
     * lenient parsing rolls "25:00" over to 01:00.
     */
    private static Date parseHour(String hour24) {
        try {
            return hour24Format.parse(hour24);
        } catch (ParseException e) {
            return null;
        }
    }
}
