/*
 * Queries UsageStatsManager for daily buckets from local midnight until now, keeps packages with
 * foreground time and sums them by package into a UsageDaily. The query runs in doInBackground and
 * the callback in onPostExecute, so, as AsyncTask requires, the task runs once and is started from
 * the main thread.
 */
package com.valmeren.bluetoothbattery.task;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.AsyncTask;

import com.valmeren.bluetoothbattery.models.UsageDaily;

import java.util.Calendar;
import java.util.List;

/**
 * Reads today's usage, from midnight until now, off the main thread and hands it to the callback
 * on the main thread.
 */
public class UsageDailyTask extends AsyncTask<Void, Void, UsageDaily> {
    private final Context context;
    private final Callback callback;

    public UsageDailyTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected UsageDaily doInBackground(Void... voids) {
        // Today's local midnight in the default time zone: at 14:05 this is 00:00 of the same
        // date.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Buckets can overlap the range, and a package may come back in more than one, which is
        // why the times are summed.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                midnight.getTimeInMillis(), System.currentTimeMillis());
        UsageDaily usageDaily = new UsageDaily();
        for (UsageStats usageStats : stats) {
            // Skips packages with no foreground time.
            if (usageStats.getTotalTimeInForeground() > 0) {
                usageDaily.addTime(usageStats.getPackageName(), usageStats.getTotalTimeInForeground());
            }
        }
        return usageDaily;
    }

    @Override
    protected void onPostExecute(UsageDaily usageDaily) {
        callback.onCallback(usageDaily);
    }

    public interface Callback {
        void onCallback(UsageDaily usageDaily);
    }
}
