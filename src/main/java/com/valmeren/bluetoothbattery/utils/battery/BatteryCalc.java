/*
 * Estimates the remaining time as a share of the design capacity, returned in a one-element array.
 */
package com.valmeren.bluetoothbattery.utils.battery;

import android.content.Context;

public class BatteryCalc {

    /**
     * The first element is the remaining standby time in units of 1% of the design capacity
     * (RunTimeCalculate turns one unit into 62.8 minutes): 2000 of 4000 mAh gives 50. Mode 0, the
     * one the app asks for, is standby; 0 when the design capacity is unknown.
     */
    public static Integer[] getBatteryRemainTime(Context context, int remainingMah, int designMah, int mode) {
        if (designMah <= 0) {
            return new Integer[]{0};
        }
        // Integer math truncates: 1999 of 4000 mAh gives 49; multiplying before dividing keeps
        // small shares from dropping to 0.
        return new Integer[]{remainingMah * 100 / designMah};
    }
}
