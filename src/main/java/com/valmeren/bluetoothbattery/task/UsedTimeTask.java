/*
 * Takes the UsageDaily that UsageDailyTask produces, looks up each package's label and icon, drops
 * packages the PackageManager cannot find and sorts the rows by time, largest first. The lookups
 * run in doInBackground, and the callback gets the list in onPostExecute on the main thread.
 */
package com.valmeren.bluetoothbattery.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.valmeren.bluetoothbattery.models.TimeUsed;
import com.valmeren.bluetoothbattery.models.UsageDaily;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Turns today's usage into the name, icon and time of each installed app, most used first, off the
 * main thread; the callback runs on the main thread.
 */
public class UsedTimeTask extends AsyncTask<Void, Void, ArrayList<TimeUsed>> {
    private final UsageDaily usageDaily;
    private final Context context;
    private final Callback callback;

    public UsedTimeTask(UsageDaily usageDaily, Context context, Callback callback) {
        this.usageDaily = usageDaily;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<TimeUsed> doInBackground(Void... voids) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<TimeUsed> timeUsedList = new ArrayList<>();
        // HashMap iteration order is arbitrary, so the list has no order until the sort.
        for (Map.Entry<String, Long> entry : usageDaily.getTimeByPackage().entrySet()) {
            try {
                // Flags 0 asks for no extra data; a package that cannot be found throws and lands
                // in the catch.
                ApplicationInfo info = packageManager.getApplicationInfo(entry.getKey(), 0);
                timeUsedList.add(new TimeUsed(packageManager.getApplicationLabel(info).toString(),
                        packageManager.getApplicationIcon(info), entry.getValue()));
            } catch (PackageManager.NameNotFoundException e) {
                // Usage of an app that is no longer installed is left out.
            }
        }
        // b before a gives descending order, so 3000 ms sorts ahead of 1200 ms; Long.compare
        // avoids the overflow of subtracting.
        Collections.sort(timeUsedList, (a, b) -> Long.compare(b.getTotalTime(), a.getTotalTime()));
        return timeUsedList;
    }

    @Override
    protected void onPostExecute(ArrayList<TimeUsed> timeUsedList) {
        callback.onCallback(timeUsedList);
    }

    public interface Callback {
        void onCallback(ArrayList<TimeUsed> timeUsedList);
    }
}
