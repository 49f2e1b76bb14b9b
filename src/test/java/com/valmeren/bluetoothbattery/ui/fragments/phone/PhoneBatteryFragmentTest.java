/*
 * Checks the phone battery page of MainActivity under Robolectric. The first test plants charge
 * history in BatteryUtil's statics, a sticky ACTION_BATTERY_CHANGED and BatteryManager properties
 * before the activity is built. It then reads the shown values, changes the current, waits for the
 * page's refresh and sends low and okay battery broadcasts. The second test walks the usage-access
 * flow: with the app op refused, a dialog opens usage settings, and once access is allowed and
 * usage stats exist, the settings result triggers the app-usage list load. AsyncTasks run on the
 * calling thread, so loads finish within each idle.
 */
package com.valmeren.bluetoothbattery.ui.fragments.phone;

import static com.valmeren.bluetoothbattery.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.dialogs.UsageStatsPermissionDialog;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PhoneBatteryFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes every AsyncTask run on the calling thread, so background loads finish before the test
     * idles the main looper and reads the views.
     */
    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void pageShowsTheBatteryAndTheRecordedCharge() throws Exception {
        Calendar charged = Calendar.getInstance();
        charged.set(2026, Calendar.MARCH, 5, 14, 5);
        // BatteryUtil holds these values statically, so they are set before the activity is built
        // and are read on its first load.
        BatteryUtil.setTotalCharged(3);
        BatteryUtil.setLastCharging(charged.getTimeInMillis());
        BatteryUtil.setStatusCharging(true);
        BatteryUtil.setTypeCharge("Charging AC");
        // Sent sticky, so a receiver registered later still gets this intent at once. Temperature
        // is in tenths of a degree and voltage in millivolts: 312 shows as 31.2℃ and 4200 as 4.2
        // V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 50).putExtra("temperature", 312).putExtra("voltage", 4200));
        BatteryManager batteryManager = app.getSystemService(BatteryManager.class);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        // CURRENT_NOW is in microamperes: 1,200,000 shows as 1200 mA, which falls in the Normal
        // band (at least 500 and under 1500) checked in BatteryRulesTest.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1_200_000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getmPagerManager().getmPhoneBatteryFragment().getView();

        assertEquals("50", text(page, R.id.tv_battery_level_device));
        assertEquals(50, progress(page.findViewById(R.id.progress_battery_level)));
        assertEquals(50, progress(page.findViewById(R.id.wave_view)));
        assertEquals("31.2℃", text(page, R.id.tv_temperature));
        assertEquals("4.2 V", text(page, R.id.tv_voltage));
        assertEquals("1200 mA", text(page, R.id.tv_current_charge));
        assertEquals("Normal Charging", text(page, R.id.tv_mode_charge));
        assertEquals("Charging AC", text(page, R.id.tv_status_connection));
        // 1000 mAh design capacity at 50%: 62.8 x 50 x 0.995 = 3124 minutes of standby.
        assertEquals("52h 04m", text(page, R.id.tv_time_sleep));
        // Call time comes from the same capacity and level; the expected 7h 01m is 421 minutes.
        assertEquals("7h 01m", text(page, R.id.tv_time_phone_call));
        assertEquals("3", text(page, R.id.tv_total_charged));
        // The stored 14:05 shows as 02:05 with a PM unit, and the date shows in day/month/year
        // order.
        assertEquals("02:05", text(page, R.id.tv_hour_last_charge));
        assertEquals("PM", text(page, R.id.tv_unit_time_last_charge));
        assertEquals("05/03/2026", text(page, R.id.tv_date_last_charge));
        // The since-total field is expected to hold the current time in BatteryUtil.sdf format.
        assertEquals(BatteryUtil.sdf.format(System.currentTimeMillis()), text(page, R.id.tv_last_since_total));

        // The page must pick up these changes on its own refresh within the 1 s idle below. A
        // negative current means discharge, and the charge mode line hides while not charging.
        BatteryUtil.setStatusCharging(false);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -350_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("-350 mA", text(page, R.id.tv_current_charge));
        assertEquals(View.GONE, page.findViewById(R.id.tv_mode_charge).getVisibility());

        // Low and okay battery broadcasts each raise a toast, which is read back as the latest
        // one.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Low battery!", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Battery enough", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usageListLoadsMostUsedFirstOnceUsageAccessIsGranted() {
        // With the usage-stats app op refused, starting the activity shows
        // UsageStatsPermissionDialog, which is found among all shown dialogs by its type.
        usageAccess(AppOpsManager.MODE_IGNORED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof UsageStatsPermissionDialog).findFirst().get();
        dialog.findViewById(R.id.tv_setting).performClick();
        // The dialog's settings button opens the usage access settings for a result, with request
        // code 919.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        assertEquals(919, settings.requestCode);

        // Access is allowed and the data planted before the result is delivered, since that result
        // is what triggers the load.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        install("com.example.maps", "Maps");
        install("com.example.mail", "Mail");
        UsageStatsManager usageStatsManager = app.getSystemService(UsageStatsManager.class);
        // Mail has 125,000 ms and Maps 3,900,000 ms in the foreground, so Maps must be listed
        // first and shows 1h 05m (65 minutes).
        shadowOf(usageStatsManager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.mail").setTotalTimeInForeground(125_000)
                .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        shadowOf(usageStatsManager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.maps").setTotalTimeInForeground(3_900_000)
                .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        // Delivering RESULT_OK for the settings intent plays the user coming back from settings.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View page = main.getmPagerManager().getmPhoneBatteryFragment().getView();
        // The loading spinner must be hidden once the list is filled.
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar_load_app_usage).getVisibility());
        RecyclerView list = page.findViewById(R.id.rcv_runtime_app);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Maps", text(list.getChildAt(0), R.id.tv_app_name));
        assertEquals("1h 05m", text(list.getChildAt(0), R.id.tv_total_time_used));
        assertEquals("Mail", text(list.getChildAt(1), R.id.tv_app_name));
    }

    /**
     * Sets the usage-stats app op for this app's own uid and package, the pair an app-op check for
     * this app reads.
     */
    private void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Installs a minimal package whose nonLocalizedLabel is the label PackageManager returns for
     * it, which the list shows as the app name.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the private int field named progress by reflection. getDeclaredField looks only in the
     * widget's exact class, so it throws NoSuchFieldException when the field is inherited or named
     * differently.
     */
    private static int progress(View widget) throws Exception {
        Field field = widget.getClass().getDeclaredField("progress");
        field.setAccessible(true);
        return field.getInt(widget);
    }
}
