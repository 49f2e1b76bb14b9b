package com.valmeren.bluetoothbattery.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Checks runtime grants. Which permission set is checked depends on the API level the device runs.
 */
public class PermissionUtil {
    public static String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Checked only on API 31 and above, where BLUETOOTH_CONNECT is a runtime permission; below
     * that, both location entries must be granted.
     */
    public static String[] permissions2 = {
            Manifest.permission.BLUETOOTH_CONNECT};
    public static boolean isPermission(Context context) {

        // Check permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            //android 12 request Bluetooth permission
            if (ContextCompat.checkSelfPermission(context, permissions2[0]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }else{
            // before android 12 request ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION
            if (ContextCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, permissions[1]) != PackageManager.PERMISSION_GRANTED ) {
                return false;
            }
        }


        return true;
    }

    /**
     * Usage access is an app-op grant, not a runtime permission, so checkSelfPermission cannot
     * report it.
     */
    public static boolean checkUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return false;
        }

        int mode = appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(),
                context.getPackageName()
        );

        // Any mode other than MODE_ALLOWED, including MODE_DEFAULT, is treated as not granted.
        if (mode != AppOpsManager.MODE_ALLOWED) {
            return false;
        }

        // --- Extra verification ---
        // Query UsageStats to be safe
        long endTime = System.currentTimeMillis();
        // The window is the last 10,000 ms. An empty result only means that no usage was recorded
        // in that span, so it still counts as granted.
        long startTime = endTime - 1000 * 10; // last 10 sec

        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                startTime,
                endTime
        );

        // If stats list is null, permission might be denied
        return stats != null;
    }

}
