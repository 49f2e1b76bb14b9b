/*
 * Maps a current in mA to one of four charging labels, checking the bands from the lowest up so
 * the first match wins.
 */
package com.valmeren.bluetoothbattery;

/**
 * Turns the battery current into a charging-speed label.
 */
public class BatteryInfoParser {

    /**
     * Bands by current in mA: 0 or less is not charging, under 500 slow, under 1500 normal, and
     * anything higher fast.
     */
    public static String modeCharging(int mA) {
        if (mA <= 0) {
            return "Not Charging";
        } else if (mA < 500) {
            return "Slow Charging";
        } else if (mA < 1500) {
            return "Normal Charging";
        }
        // Reached at 1500 mA and above.
        return "Fast Charging";
    }
}
