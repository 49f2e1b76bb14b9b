/*
 * Accumulates foreground time per package name; UsageDailyTask fills it and UsedTimeTask reads the
 * live map.
 */
package com.valmeren.bluetoothbattery.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Today's foreground time in ms of each package that was used.
 */
public class UsageDaily {
    private final HashMap<String, Long> timeByPackage = new HashMap<>();

    public void addTime(String packageName, long time) {
        Long before = timeByPackage.get(packageName);
        // A repeated package adds to its total: 1000 then 500 gives 1500.
        timeByPackage.put(packageName, before == null ? time : before + time);
    }

    public Map<String, Long> getTimeByPackage() {
        return timeByPackage;
    }
}
