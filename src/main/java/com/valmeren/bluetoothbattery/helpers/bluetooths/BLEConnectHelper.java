/*
 * Reads a device's identity and battery over GATT in one chain: connect, discover services, queue
 * the characteristics the device has, read them one by one, then read RSSI and report. Each
 * connect gets its own ReadCallback, so its BLEInFo, queue and done flag belong to that one
 * connection. Every path ends in finish, which closes the GATT and posts onSuccess or onFailure to
 * the main looper at most once. A connection that fails before discovery reports failure with only
 * the name and the defaults filled in.
 */
package com.valmeren.bluetoothbattery.helpers.bluetooths;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valmeren.bluetoothbattery.constant.BLEConstant;
import com.valmeren.bluetoothbattery.models.BLEInFo;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Connects to a device over GATT and reads its serial number, software version, battery (where
 * the device has the battery characteristic) and RSSI, one read at a time. The result reaches the
 * callback on the main thread, and the GATT is closed.
 */
public class BLEConnectHelper {
    private final Context context;
    private final BluetoothDataCallback callback;
    /**
     * Bound to the main looper so the caller's callback runs on the main thread whatever thread
     * the GATT events arrive on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BLEConnectHelper(Context context, BluetoothDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void connect(BluetoothDevice device) {
        // autoConnect false makes a direct connection attempt; the new ReadCallback holds all
        // state for this attempt, so two connects give two independent reads.
        device.connectGatt(context, false, new ReadCallback(device));
    }

    private class ReadCallback extends BluetoothGattCallback {
        private final BLEInFo bleInFo = new BLEInFo();
        /**
         * Characteristics still to read, filled by onServicesDiscovered and drained from the head
         * by readNext.
         */
        private final LinkedList<BluetoothGattCharacteristic> toRead = new LinkedList<>();
        /**
         * Set by the first finish, so a later state change cannot close the GATT again or report
         * twice.
         */
        private boolean done;

        ReadCallback(BluetoothDevice device) {
            bleInFo.setBluetoothDevice(device);
            bleInFo.setDeviceName(device.getName());
            // These stay when the device has no battery characteristic or its read fails; -1 marks
            // the level as unknown.
            bleInFo.setBattery("Unknown");
            bleInFo.setBatteryLevel(-1);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else {
                // Covers both a failed connect and a later disconnect; after a normal finish the
                // done flag makes this a no-op.
                finish(gatt, false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The order of these adds is the read order: serial, software version, battery. A
            // missing service or characteristic is skipped, not read.
            add(gatt, BLEConstant.DEVICE_INFORMATION_SERVICE, BLEConstant.CHARACTERISTIC_SERIAL);
            add(gatt, BLEConstant.DEVICE_INFORMATION_SERVICE, BLEConstant.CHARACTERISTIC_SOFTWARE_VS);
            add(gatt, BLEConstant.MORE_CONFIGURATION_SERVICE, BLEConstant.CHARACTERISTIC_BATTERY);
            // Starts the chain; with nothing queued it goes straight to RSSI.
            readNext(gatt);
        }

        private void add(BluetoothGatt gatt, UUID serviceId, UUID characteristicId) {
            BluetoothGattService service = gatt.getService(serviceId);
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicId);
            if (characteristic != null) {
                toRead.add(characteristic);
            }
        }

        private void readNext(BluetoothGatt gatt) {
            if (toRead.isEmpty()) {
                gatt.readRemoteRssi();
            } else {
                // Android GATT runs one operation at a time, so each next read starts from
                // onCharacteristicRead rather than from a loop here.
                gatt.readCharacteristic(toRead.poll());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            // A failed or empty read keeps the defaults and still moves on, so one bad
            // characteristic does not stop the chain.
            if (status == BluetoothGatt.GATT_SUCCESS && value != null && value.length > 0) {
                UUID id = characteristic.getUuid();
                if (id.equals(BLEConstant.CHARACTERISTIC_SERIAL)) {
                    // Decoded with the platform default charset and trimmed of surrounding
                    // whitespace.
                    bleInFo.setSerialNumber(new String(value).trim());
                } else if (id.equals(BLEConstant.CHARACTERISTIC_SOFTWARE_VS)) {
                    bleInFo.setSoftwareVersion(new String(value).trim());
                } else if (id.equals(BLEConstant.CHARACTERISTIC_BATTERY)) {
                    // The level is the second byte of the battery info when the device sends more
                    // than one.
                    int level = value[value.length > 1 ? 1 : 0] & 0xFF;
                    // & 0xFF reads the byte unsigned: 0x64 gives 100, and 0xC8 gives 200 rather
                    // than -56.
                    bleInFo.setBatteryLevel(level);
                    bleInFo.setBattery(level + "%");
                }
            }
            readNext(gatt);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // A failed RSSI read leaves the field at 0 but still reports success.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                bleInFo.setRssi(rssi);
            }
            finish(gatt, true);
        }

        private void finish(BluetoothGatt gatt, boolean success) {
            if (done) {
                return;
            }
            done = true;
            // Closed before the post, so the callback never runs while the GATT is still open.
            gatt.close();
            mainHandler.post(() -> {
                if (success) {
                    callback.onSuccess(bleInFo);
                } else {
                    callback.onFailure(bleInFo);
                }
            });
        }
    }

    public interface BluetoothDataCallback {
        void onSuccess(BLEInFo bleInFo);

        void onFailure(BLEInFo bleInFo);
    }
}
