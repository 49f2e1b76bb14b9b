// Part of the stand-in for the ad network, which is not rebuilt here: the callback it fires.
package com.valmeren.bluetoothbattery.ads;

public interface Callback {
    void callback();
}
