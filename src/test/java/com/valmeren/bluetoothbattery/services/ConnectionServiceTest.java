/*
 * Drives ConnectionService and MainActivity with simulated battery broadcasts. It checks that one
 * plug-in and plug-out records exactly one charging session, that the history page lists it, and
 * that the foreground notification follows level and current. battery() must run before each
 * broadcast, since the code under test may read either the sticky intent or the BatteryManager
 * properties. waitForRows connects list reloads that finish off the main thread to the main
 * looper.
 */
package com.valmeren.bluetoothbattery.services;

import static com.valmeren.bluetoothbattery.Views.layOut;
import static com.valmeren.bluetoothbattery.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.activities.detections.BatteryChargeDetectionActivity;
import com.valmeren.bluetoothbattery.ui.fragments.history.ChargingHistoryFragment;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BatteryManager batteryManager = app.getSystemService(BatteryManager.class);

    /**
     * Sets both the sticky ACTION_BATTERY_CHANGED intent and the shadow properties, so every
     * source agrees. A plugged value of 0 means unplugged, and the current is in microamperes,
     * negative while discharging: -350,000 is shown as "-350mA".
     */
    private void battery(int level, int plugged, int microAmperes) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmperes);
    }

    @Test
    public void onePlugInWithTheMainScreenOpenRecordsOneSession() throws Exception {
        plugInAndOutWithTheMainScreenOpen(true);
    }

    @Test
    public void onePlugInRecordsOneSessionWhenTheServiceStartsAfterTheMainScreen() throws Exception {
        plugInAndOutWithTheMainScreenOpen(false);
    }

    /**
     * Both orders of starting the service and the main screen are run, because a receiver
     * registered twice would show up as a second session or an extra row.
     */
    private void plugInAndOutWithTheMainScreenOpen(boolean serviceFirst) throws Exception {
        battery(40, 0, -300_000);
        if (serviceFirst) Robolectric.buildService(ConnectionService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!serviceFirst) Robolectric.buildService(ConnectionService.class).create();
        View historyPage = main.getmPagerManager().getmChargingHistoryFragment().getView();
        // Before any session the list already has one row. The later assertions show this to be
        // the "Now" line for the current level.
        assertEquals("0 times", text(historyPage, R.id.tv_total_charged));
        RecyclerView history = historyPage.findViewById(R.id.rcv_history);
        waitForRows(history, 1);

        // Plugging in to AC raises the total to 1 and sets the type to "Charging AC". It also
        // starts BatteryChargeDetectionActivity, which the next assertion takes from the
        // started-activity queue.
        battery(40, BatteryManager.BATTERY_PLUGGED_AC, 1_000_000);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BatteryUtil.getTotal());
        assertEquals("Charging AC", BatteryUtil.getTypeCharge());
        assertEquals(BatteryChargeDetectionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        View phone = main.getmPagerManager().getmPhoneBatteryFragment().getView();
        assertEquals("1", text(phone, R.id.tv_total_charged));
        assertEquals(BatteryUtil.sdf.format(new Date()), text(phone, R.id.tv_date_last_charge));

        // Unplugging at 90% adds the session row "40% -- 90%" below the "Now: 90%" row, so two
        // rows are expected.
        battery(90, 0, -300_000);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        waitForRows(history, 2);
        assertEquals("Now: 90%", text(history.getChildAt(0), R.id.tv_percent));
        assertEquals("40% -- 90%", text(history.getChildAt(1), R.id.tv_percent));
        // The time is expected as two stamps, each two digits, a three-letter month and HH:mm,
        // joined by " -- ".
        assertTrue(text(history.getChildAt(1), R.id.tv_time).matches("\\d\\d \\w{3} \\d\\d:\\d\\d -- \\d\\d \\w{3} \\d\\d:\\d\\d"));
    }

    @Test
    public void twoHistoryReloadsAtOnceListEachRowOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChargingHistoryFragment historyPage = main.getmPagerManager().getmChargingHistoryFragment();
        RecyclerView history = historyPage.getView().findViewById(R.id.rcv_history);
        waitForRows(history, 1);
        // Two reloads start back to back. After 300 ms the list must still hold one row, so
        // overlapping reloads must not append rows twice.
        historyPage.loadHistory();
        historyPage.loadHistory();
        Thread.sleep(300);
        waitForRows(history, 1);
    }

    @Test
    public void notificationShowsTheLevelAndCurrentUntilTheServiceStops() {
        battery(76, 0, -350_000);
        ServiceController<ConnectionService> service = Robolectric.buildService(ConnectionService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("76%", notificationText(service.get(), R.id.tv_battery));
        assertEquals("-350mA", notificationText(service.get(), R.id.tv_current_ampe));

        // Charging status is set before the USB change, and the positive 1,200,000 µA current is
        // then shown as "1200mA".
        BatteryUtil.setStatusCharging(true);
        battery(77, BatteryManager.BATTERY_PLUGGED_USB, 1_200_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("77%", notificationText(service.get(), R.id.tv_battery));
        assertEquals("1200mA", notificationText(service.get(), R.id.tv_current_ampe));

        service.destroy();
        // Destroying the service must remove notification id 1.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }

    private String notificationText(ConnectionService service, int id) {
        // The notification's RemoteViews are inflated into a throwaway FrameLayout parent, so that
        // their text can be read like ordinary views.
        View view = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        return text(view, id);
    }

    /**
     * Waits up to 100 tries, 20 ms apart, for about two seconds. It then asserts the final count
     * and lays the list out so its rows can be read.
     */
    private static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        layOut(list);
    }
}
