// Stand-in for the ad network's large banner: there is no ad network here, so no banner is shown.
package com.valmeren.bluetoothbattery.ads;

import android.app.Activity;
import android.util.Log;

public class BannerBigAds {
    public static void loadBannerAds(Activity activity) {
        Log.i("BannerBigAds", "no ad network: no banner on " + activity.getLocalClassName());
    }
}
