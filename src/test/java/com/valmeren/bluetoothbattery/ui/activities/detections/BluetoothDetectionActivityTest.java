/*
 * Opens BluetoothDetectionActivity with a device in its "device.extra" extra and checks what it
 * shows. That is the name, a battery level polled from the device, an icon chosen by class and
 * name, a level read over GATT for an LE device, and the tap that leads to the accessories page.
 * Devices come from the Devices helpers, and idleFor moves the main looper's clock so that polling
 * delays run without real waiting.
 */
package com.valmeren.bluetoothbattery.ui.activities.detections;

import static com.valmeren.bluetoothbattery.Devices.characteristic;
import static com.valmeren.bluetoothbattery.Devices.device;
import static com.valmeren.bluetoothbattery.Devices.gatt;
import static com.valmeren.bluetoothbattery.Devices.service;
import static com.valmeren.bluetoothbattery.Views.centerColor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.constant.BLEConstant;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDetectionActivityTest {

    private static BluetoothDetectionActivity open(BluetoothDevice device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothDetectionActivity.class)
                .putExtra("device.extra", device);
        return Robolectric.buildActivity(BluetoothDetectionActivity.class, intent).setup().get();
    }

    private static String battery(BluetoothDetectionActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_battery)).getText().toString();
    }

    @Test
    public void pollsTheLevelOnceASecondAndGivesUpAfterTwenty() {
        BluetoothDevice buds = device("00:11:22:33:44:77", "Buds", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES,
                BluetoothDevice.DEVICE_TYPE_CLASSIC, -1);
        BluetoothDetectionActivity screen = open(buds);
        assertEquals("Buds", ((TextView) screen.findViewById(R.id.tv_device_connected)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Calculating...", battery(screen));
        shadowOf(buds).setBatteryLevel(70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("70%", battery(screen));

        BluetoothDevice silent = device("00:11:22:33:44:78", "Speaker", BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER,
                BluetoothDevice.DEVICE_TYPE_CLASSIC, -1);
        // A device that never reports still shows "Calculating..." at 18 seconds and "Null..." by
        // 20, so polling gives up after twenty seconds.
        BluetoothDetectionActivity waiting = open(silent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        assertEquals("Calculating...", battery(waiting));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Null...", battery(waiting));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsFollowTheDeviceClassAndName() throws Exception {
        // Each row holds a name, a device class and the expected centre colour of the icon. The
        // three uncategorized rows expect different colours, so the name decides the icon there.
        // Tag and Laptop expect the same colour.
        Object[][] devices = {
                {"Buds", BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET, 0xFFA9CCE3},
                {"Party Speaker", BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO, 0xFFA9DFBF},
                {"Thermometer", BluetoothClass.Device.HEALTH_THERMOMETER, 0xFFF1A9A0},
                {"Band 7", BluetoothClass.Device.Major.UNCATEGORIZED, 0xFFF5C28F},
                {"Watch", BluetoothClass.Device.Major.UNCATEGORIZED, 0xFFD2B4DE},
                {"Tag", BluetoothClass.Device.Major.UNCATEGORIZED, 0xFFD5DBDB},
                {"Laptop", BluetoothClass.Device.COMPUTER_LAPTOP, 0xFFD5DBDB}};
        for (Object[] expected : devices) {
            // Every device reports 50%, so the battery polling plays no part in the icon check.
            BluetoothDetectionActivity screen = open(device("00:11:22:33:44:80", (String) expected[0],
                    (int) expected[1], BluetoothDevice.DEVICE_TYPE_CLASSIC, 50));
            assertEquals((String) expected[0], (int) expected[2], centerColor(screen.findViewById(R.id.img_type_of_device)));
        }
    }

    @Test
    public void miDevicesAreReadOverBle() {
        // An LE device with "Mi" in its name is expected to have its level read over GATT, not
        // from the device's battery level, which is left at -1.
        BluetoothDevice band = device("AA:BB:CC:DD:EE:03", "Mi Smart Band", BluetoothClass.Device.Major.UNCATEGORIZED,
                BluetoothDevice.DEVICE_TYPE_LE, -1);
        BluetoothDetectionActivity screen = open(band);
        BluetoothGatt gatt = gatt(band);
        BluetoothGattService config = service(BLEConstant.MORE_CONFIGURATION_SERVICE);
        // The service is made discoverable before the connected callback, so any discovery the
        // activity starts then can find it. The characteristic read is delivered next and the RSSI
        // callback last, and the final idle runs the UI update they post. The expected 55% matches
        // the second byte of the value.
        shadowOf(gatt).addDiscoverableService(config);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(gatt).readIncomingCharacteristic(characteristic(config, BLEConstant.CHARACTERISTIC_BATTERY, new byte[]{15, 55, 0}));
        shadowOf(gatt).getGattCallback().onReadRemoteRssi(gatt, -70, BluetoothGatt.GATT_SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55%", battery(screen));
    }

    @Test
    public void tappingOpensTheAccessoriesPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // MainActivity is built before the tap, and the assertion reads this same instance, so the
        // switch to page 1, the accessories page, must reach an activity that is already running.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BluetoothDetectionActivity screen = open(device("00:11:22:33:44:79", "Buds",
                BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES, BluetoothDevice.DEVICE_TYPE_CLASSIC, 50));
        screen.findViewById(R.id.rl_content_view).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getmPagerManager().getViewPager().getCurrentItem());
    }
}
