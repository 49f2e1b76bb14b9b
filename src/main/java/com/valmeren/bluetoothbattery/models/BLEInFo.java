/*
 * Mutable holder for one accessory, filled by BLEConnectHelper and handed to its callback. Fields
 * start at the Java defaults, so a new instance has null strings and zero numbers until they are
 * set.
 */
package com.valmeren.bluetoothbattery.models;

import android.bluetooth.BluetoothDevice;

/**
 * One accessory in the list: its device, name and battery, and what its GATT services told.
 */
public class BLEInFo {
    private BluetoothDevice bluetoothDevice;
    private String deviceName;
    /**
     * Display text: "Unknown" until a battery read succeeds, then the level with a percent sign,
     * such as "76%".
     */
    private String battery;
    /**
     * 0 to 255 once read from one unsigned byte; -1 means no level was read.
     */
    private int batteryLevel;
    private String lastCharge;
    private String serialNumber;
    private String softwareVersion;
    /**
     * Signal strength in dBm from the last RSSI read; 0 when none succeeded.
     */
    private int rssi;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getLastCharge() {
        return lastCharge;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
