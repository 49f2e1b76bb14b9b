/*
 * Checks the Bluetooth accessories page of MainActivity under Robolectric, with no real radio.
 * Each test first grants or withholds BLUETOOTH_CONNECT and plants devices in the shadow adapter
 * (bonded) or the shadow manager (GATT-connected). It then opens page 1 of the pager through
 * openAccessories, which builds a fresh activity, so every test starts from a new page. GATT
 * traffic is played by hand through the shadow gatt's callback, and broadcasts stand in for
 * connect and disconnect events. Rows are read back through row, which forces a layout pass first,
 * and main-looper idling between steps lets posted UI updates land before any assertion.
 */
package com.valmeren.bluetoothbattery.ui.fragments.bluetooth;

import static com.valmeren.bluetoothbattery.Devices.characteristic;
import static com.valmeren.bluetoothbattery.Devices.device;
import static com.valmeren.bluetoothbattery.Devices.gatt;
import static com.valmeren.bluetoothbattery.Devices.service;
import static org.junit.Assert.assertArrayEquals;
import static com.valmeren.bluetoothbattery.Views.centerColor;
import static com.valmeren.bluetoothbattery.Views.layOut;
import static com.valmeren.bluetoothbattery.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.constant.BLEConstant;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.activities.detections.BluetoothDetectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBatteryFragmentTest {
    /**
     * The Robolectric application shared by the tests; its shadow holds granted permissions, takes
     * sent broadcasts and records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bondedDevicesAreListedWithTheirBattery() {
        // Granted before the page opens, so the fragment loads the list at once instead of showing
        // the permission panel.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Set<BluetoothDevice> bonded = new HashSet<>();
        // The last argument is the battery level the row is expected to show: 80 here becomes 80%.
        bonded.add(device("00:11:22:33:44:55", "JBL Speaker", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES,
                BluetoothDevice.DEVICE_TYPE_CLASSIC, 80));
        // Bonded devices come from the default adapter's shadow; a classic bonded device is
        // expected to show no serial or RSSI line, so both stay hidden below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);

        View page = openAccessories();
        assertEquals(View.GONE, page.findViewById(R.id.ln_permission).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_no_device).getVisibility());
        View row = row(page, 0);
        assertEquals("JBL Speaker", text(row, R.id.tv_device_name));
        assertEquals("80%", text(row, R.id.tv_battery));
        assertEquals("Classic", text(row, R.id.tv_device_type));
        assertEquals("00:11:22:33:44:55", text(row, R.id.tv_mac_address));
        assertEquals("Paired", text(row, R.id.tv_status));
        assertEquals(View.GONE, row.findViewById(R.id.ln_serial).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ln_rssi).getVisibility());
    }

    /**
     * Native graphics mode is needed so the icon drawables are actually drawn and centerColor has
     * real pixels to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsFollowTheDeviceClassAndName() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Map<String, Integer> icons = new HashMap<>();
        Set<BluetoothDevice> bonded = new HashSet<>();
        // Each entry is name, device class and the expected colour at the centre of its icon. Mi
        // Band and Watch GT share an uncategorised class yet expect different colours, so the icon
        // must also depend on the name; the headphones and loudspeaker classes expect the same
        // colour.
        Object[][] devices = {
                {"JBL Speaker", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES, 0xFF27AE60},
                {"Buds", BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE, 0xFF2980B9},
                {"Mi Band", BluetoothClass.Device.Major.UNCATEGORIZED, 0xFFE67E22},
                {"Watch GT", BluetoothClass.Device.Major.UNCATEGORIZED, 0xFF8E44AD},
                {"Oximeter", BluetoothClass.Device.HEALTH_PULSE_OXIMETER, 0xFFC0392B},
                {"Boombox", BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER, 0xFF27AE60},
                {"Laptop", BluetoothClass.Device.COMPUTER_LAPTOP, 0xFF7F8C8D}};
        for (int i = 0; i < devices.length; i++) {
            // Addresses differ in the final digit, from 00:11:22:33:44:50 to 00:11:22:33:44:56, so
            // BluetoothDevice equality, which compares addresses, keeps all seven in the set.
            bonded.add(device("00:11:22:33:44:5" + i, (String) devices[i][0], (int) devices[i][1],
                    BluetoothDevice.DEVICE_TYPE_CLASSIC, 50));
            icons.put((String) devices[i][0], (int) devices[i][2]);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        View page = openAccessories();
        // A HashSet gives no order, so each row is matched to its expected colour by the name it
        // shows, not by its index.
        for (int i = 0; i < devices.length; i++) {
            View row = row(page, i);
            String name = text(row, R.id.tv_device_name);
            assertEquals(name, (int) icons.get(name), centerColor(row.findViewById(R.id.img_type_of_device)));
        }
    }

    @Test
    public void gattDevicesAreReadOverBleAndFailuresStillListed() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // With -1 passed as the level, the 64% asserted later can only come from the GATT battery
        // read below.
        BluetoothDevice band = device("AA:BB:CC:DD:EE:01", "Band 7", BluetoothClass.Device.Major.UNCATEGORIZED,
                BluetoothDevice.DEVICE_TYPE_LE, -1);
        BluetoothDevice tag = device("AA:BB:CC:DD:EE:02", "Tag", BluetoothClass.Device.Major.UNCATEGORIZED,
                BluetoothDevice.DEVICE_TYPE_DUAL, -1);
        BluetoothManager manager = app.getSystemService(BluetoothManager.class);
        // Devices connected on the GATT profile, rather than bonded ones, are the ones the page is
        // expected to read over BLE.
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, band);
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, tag);
        View page = openAccessories();

        BluetoothGatt gatt = gatt(band);
        BluetoothGattService info = service(BLEConstant.DEVICE_INFORMATION_SERVICE);
        BluetoothGattCharacteristic serial = characteristic(info, BLEConstant.CHARACTERISTIC_SERIAL, "SN-42".getBytes());
        BluetoothGattCharacteristic version = characteristic(info, BLEConstant.CHARACTERISTIC_SOFTWARE_VS, "V1.2".getBytes());
        BluetoothGattService config = service(BLEConstant.MORE_CONFIGURATION_SERVICE);
        // The page is expected to show 64% from the bytes 15, 64, 0, so the level is taken from
        // the second byte.
        BluetoothGattCharacteristic battery = characteristic(config, BLEConstant.CHARACTERISTIC_BATTERY, new byte[]{15, 64, 0});
        // The steps below play the device side by hand, in order: the services to discover, the
        // connected state, three characteristic reads and an RSSI reading.
        shadowOf(gatt).addDiscoverableService(info);
        shadowOf(gatt).addDiscoverableService(config);
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Each incoming read hands that characteristic's value to the page's callback as a
        // completed read.
        shadowOf(gatt).readIncomingCharacteristic(serial);
        shadowOf(gatt).readIncomingCharacteristic(version);
        shadowOf(gatt).readIncomingCharacteristic(battery);
        // An RSSI of -61 is expected to show as -61dBm, and after it the page must have closed the
        // connection, so the RSSI reading is the last step the page waits for.
        callback.onReadRemoteRssi(gatt, -61, BluetoothGatt.GATT_SUCCESS);
        assertTrue(shadowOf(gatt).isClosed());

        BluetoothGatt failed = gatt(tag);
        // Status 133 with a disconnected state plays a failed connect; the device must still be
        // listed, with Unknown battery and no version line.
        shadowOf(failed).getGattCallback().onConnectionStateChange(failed, 133, BluetoothProfile.STATE_DISCONNECTED);
        // The 100 ms idle runs the UI updates the page posted to the main looper after the GATT
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View row = row(page, 0);
        assertEquals("Band 7", text(row, R.id.tv_device_name));
        assertEquals("64%", text(row, R.id.tv_battery));
        assertEquals("Low Energy", text(row, R.id.tv_device_type));
        assertEquals("SN-42", text(row, R.id.tv_serial_number));
        assertEquals("V1.2", text(row, R.id.tv_version));
        assertEquals("-61dBm", text(row, R.id.tv_rssi));
        View failedRow = row(page, 1);
        assertEquals("Tag", text(failedRow, R.id.tv_device_name));
        assertEquals("Unknown", text(failedRow, R.id.tv_battery));
        assertEquals(View.GONE, failedRow.findViewById(R.id.ln_version).getVisibility());
    }

    /**
     * Without BLUETOOTH_CONNECT the permission panel shows; its button must ask for exactly that
     * permission, and a grant must reload the list, which is empty here.
     */
    @Test
    public void permissionPanelAsksAndAGrantLoadsTheList() {
        // Notifications allowed, so no other permission request is pending.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        View page = openAccessories();
        // The page's context is the hosting MainActivity, which receives the permission result.
        MainActivity main = (MainActivity) page.getContext();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ln_permission).getVisibility());
        page.findViewById(R.id.tv_open_setting).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);

        // The shadow grant comes before the result, so any permission check made on receipt also
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling runs the reload the result triggers; with no devices planted, the empty-list text
        // shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.ln_permission).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_device).getVisibility());
    }

    /**
     * An ACL connect broadcast must start the detection screen for that device, and a later
     * disconnect must reload the list from the adapter.
     */
    @Test
    public void aclConnectOpensTheDetectionScreenAndDisconnectReloadsTheList() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        View page = openAccessories();
        // No devices are planted, so the list starts empty.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_device).getVisibility());

        BluetoothDevice buds = device("00:11:22:33:44:66", "Buds", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES,
                BluetoothDevice.DEVICE_TYPE_CLASSIC, 40);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, buds));
        shadowOf(Looper.getMainLooper()).idle();
        Intent detection = shadowOf(app).getNextStartedActivity();
        assertEquals(BluetoothDetectionActivity.class.getName(), detection.getComponent().getClassName());
        assertEquals(buds, detection.getParcelableExtra("device.extra"));
        // The start is recorded on the application, not on an activity, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an activity.
        assertTrue((detection.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Buds is made bonded before the disconnect, so the reload that follows has one row to
        // show, with the 40% set on the device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(buds));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, buds));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, page.findViewById(R.id.tv_no_device).getVisibility());
        assertEquals("40%", text(row(page, 0), R.id.tv_battery));
    }

    /**
     * Builds a new MainActivity through the full create, start, resume and visible setup, and
     * jumps the pager to page 1 without animation. It then idles 100 ms so the fragment can load
     * before its view is returned.
     */
    private View openAccessories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getmPagerManager().getViewPager().setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main.getmPagerManager().getmBluetoothBatteryFragment().getView();
    }

    /**
     * Runs a layout pass before reading children, because a RecyclerView creates no child views
     * until it is laid out. getChildAt counts attached children, so position matches the adapter
     * position only while the list sits at its top, and it gives null past the last attached row.
     */
    private static View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.rcv_bluetooth);
        layOut(list);
        return list.getChildAt(position);
    }
}
