/*
 * Checks pure helpers with plain JUnit and no Android runtime: 24-hour to 12-hour time with its
 * unit, usage-time text, remaining standby and the charging-mode bands.
 */
package com.valmeren.bluetoothbattery.utils;

import static org.junit.Assert.assertEquals;

import com.valmeren.bluetoothbattery.BatteryInfoParser;
import com.valmeren.bluetoothbattery.utils.battery.BatteryCalc;

import org.junit.Test;

public class BatteryRulesTest {

    @Test
    public void hourIn12HourFormWithItsUnit() {
        // 14:05 becomes 02:05 PM and the midnight hour 00:30 becomes 12:30 AM; text that is not a
        // time passes through unchanged, with an empty unit.
        assertEquals("02:05", BatteryUtil.convert12hour("14:05"));
        assertEquals("PM", BatteryUtil.getUnit("14:05"));
        assertEquals("12:30", BatteryUtil.convert12hour("00:30"));
        assertEquals("AM", BatteryUtil.getUnit("00:30"));
        assertEquals("Unknown", BatteryUtil.convert12hour("Unknown"));
        assertEquals("", BatteryUtil.getUnit("Unknown"));
    }

    @Test
    public void usageTimeShowsItsLargestUnitsFirst() {
        // 3,900,000 ms is 65 minutes, so 1h 05m; 125,000 ms is 2m 05s; 9,999 ms drops its fraction
        // and shows 9s.
        assertEquals("1h 05m", Utils.convertTimes(3_900_000));
        assertEquals("2m 05s", Utils.convertTimes(125_000));
        assertEquals("9s", Utils.convertTimes(9_999));
    }

    @Test
    public void remainingStandbyIsThePartOfTheDesignCapacityLeft() {
        // 2000 against 4000 gives 50, and a zero third argument gives 0 rather than failing.
        assertEquals(50, (int) BatteryCalc.getBatteryRemainTime(null, 2000, 4000, 0)[0]);
        assertEquals(0, (int) BatteryCalc.getBatteryRemainTime(null, 2000, 0, 0)[0]);
    }

    @Test
    public void chargingModeBands() {
        // Zero is Not Charging, below 500 is Slow, from 500 is Normal and from 1500 is Fast.
        assertEquals("Not Charging", BatteryInfoParser.modeCharging(0));
        assertEquals("Slow Charging", BatteryInfoParser.modeCharging(499));
        assertEquals("Normal Charging", BatteryInfoParser.modeCharging(500));
        assertEquals("Fast Charging", BatteryInfoParser.modeCharging(1500));
    }
}
