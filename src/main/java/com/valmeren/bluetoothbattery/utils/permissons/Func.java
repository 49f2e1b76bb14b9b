/*
 * Passed to onAllGranted, whose result handler calls it once every permission comes back granted.
 */
package com.valmeren.bluetoothbattery.utils.permissons;

/**
 * Work to run once the requested permissions are granted.
 */
public abstract class Func {
    protected abstract void call();
}
