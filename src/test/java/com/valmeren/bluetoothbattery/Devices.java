/*
 * Builds shadowed Bluetooth objects for tests. device() makes a remote device with a name, type,
 * battery level and class; service() and characteristic() build a primary GATT service and fill it
 * with readable values. gatt() returns the connection that the app opened, so that a test can feed
 * its callbacks. The order of calls matters: create the device, open the screen that connects to
 * it, then take gatt() and add services to it.
 */
package com.valmeren.bluetoothbattery;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.UUID;

/** Bluetooth accessories and GATT services, as a test's device would show them. */
public final class Devices {

    /**
     * BluetoothClass has no public int constructor, so it is built by reflection. The tests pass a
     * battery level of -1 for a device that reports no level.
     */
    public static BluetoothDevice device(String address, String name, int deviceClass, int type, int battery) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        shadowOf(device).setBatteryLevel(battery);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    /** Adds a readable characteristic holding value to the service. */
    public static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID id, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(id,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    public static BluetoothGattService service(UUID id) {
        return new BluetoothGattService(id, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    /** The GATT that the app's last connectGatt to device opened. */
    public static BluetoothGatt gatt(BluetoothDevice device) {
        // Takes the last GATT in the list, so connectGatt must already have been called on this
        // device; with an empty list, get(-1) throws IndexOutOfBoundsException.
        return shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
    }
}
