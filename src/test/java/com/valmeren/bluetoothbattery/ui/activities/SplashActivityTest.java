/*
 * Checks that SplashActivity starts MainActivity and finishes itself. MainActivity, built from
 * that very intent, must set up a three-page pager whose phone, accessories and history fragments
 * are all added.
 */
package com.valmeren.bluetoothbattery.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashHandsOverToMainWithThreePages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the splash's own intent, so whatever that intent carries
        // reaches it unchanged.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.getmPagerManager().getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(main.getmPagerManager().getmPhoneBatteryFragment().isAdded());
        assertTrue(main.getmPagerManager().getmBluetoothBatteryFragment().isAdded());
        assertTrue(main.getmPagerManager().getmChargingHistoryFragment().isAdded());
    }
}
