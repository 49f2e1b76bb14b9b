// Stand-in for the ad network's open-app ads setup: there is no ad network here, so nothing is set up.
package com.valmeren.bluetoothbattery.ads;

import android.app.Application;
import android.util.Log;

public class OpenAdsHelper {
    public void setup(Application application) {
        Log.i("OpenAdsHelper", "no ad network: open-app ads are off for " + application.getPackageName());
    }
}
