// Stand-in for the ad network's banner: there is no ad network here, so no banner is shown.
package com.valmeren.bluetoothbattery.ads;

import android.app.Activity;
import android.util.Log;

public class BannerAds {
    public static void loadBanner(Activity activity) {
        Log.i("BannerAds", "no ad network: no banner on " + activity.getLocalClassName());
    }
}
