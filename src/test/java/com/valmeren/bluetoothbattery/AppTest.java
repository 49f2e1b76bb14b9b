/*
 * Checks that the App's revenue tracking and event logging reach analytics, by reading back what
 * was logged under the "FirebaseAnalytics" tag of Robolectric's shadow log.
 */
package com.valmeren.bluetoothbattery;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Joins every message logged under the analytics tag so far with newlines, so an empty string
     * means nothing has been logged yet.
     */
    private static String events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void revenueIsSummedUntilOneCentThenSentOnceAndReset() {
        App app = App.getApp();
        // The cache reads 0.006 after an input of 6000, so the value is scaled down by a million;
        // one call stays under one cent, which is why no event is logged yet.
        app.initROAS(6000, "USD");
        assertEquals(0.006f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("TroasCache", -1), 1e-6);
        assertEquals("", events());
        // The second call brings the sum to 0.012, which passes one cent, so one revenue event is
        // sent and the cache is set back to 0.
        app.initROAS(6000, "USD");
        assertEquals(0f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("TroasCache", -1), 0);
        String events = events();
        // A split limit of -1 keeps trailing empty pieces, so the number of pieces minus one
        // counts every occurrence, even one at the very end.
        assertEquals(events, 1, events.split("Daily_Ads_Revenue", -1).length - 1);
        assertEquals(true, events.contains("currency=USD"));
    }

    @Test
    public void logEventSendsTheItemName() {
        App.getApp().logEvent("share");
        String events = events();
        assertEquals(events, true, events.contains("Design_Tattoo") && events.contains("item_name=share"));
    }
}
