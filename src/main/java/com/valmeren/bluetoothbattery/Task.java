package com.valmeren.bluetoothbattery;

/**
 * Single-method callback that passes a value of type H back to the caller.
 */
public interface Task<H> {
    void callback(H version);
}
