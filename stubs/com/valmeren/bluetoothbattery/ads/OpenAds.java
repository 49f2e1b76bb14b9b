// Stand-in for the ad network's open-app ad: no ad is ever loaded, so none can be shown, and the
// init callback fires at once so that the caller goes on.
package com.valmeren.bluetoothbattery.ads;

import android.app.Activity;

public class OpenAds {
    public static void initOpenAds(Activity activity, Callback callback) {
        callback.callback();
    }

    public static boolean isCanShowOpenAds() {
        return false;
    }

    public static void showOpenAds(Activity activity, Callback callback) {
        callback.callback();
    }
}
