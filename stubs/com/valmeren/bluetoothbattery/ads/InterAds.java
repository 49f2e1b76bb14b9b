// Stand-in for the ad network's interstitial ad: no ad is loaded; a given callback fires at once.
package com.valmeren.bluetoothbattery.ads;

import android.app.Activity;

public class InterAds {
    public static void loadInterAds(Activity activity, Callback callback) {
        if (callback != null) {
            callback.callback();
        }
    }
}
