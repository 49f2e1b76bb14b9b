package com.valmeren.bluetoothbattery;

/**
 * Single-method callback that passes a value of type T back to the caller.
 */
public interface Task<T> {
    void callback(T value);
}
