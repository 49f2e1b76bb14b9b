/*
 * Exercises MainActivity's navigation and startup prompts. These are the drawer items and tabs
 * that turn the three-page pager, the share, rate and feedback intents, the back-press sequence,
 * the overlay-permission dialog, the usage-access check, and starting ConnectionService depending
 * on the notification permission. Each test builds a fresh activity with start(). Started
 * activities and services are read from the shadow application's queues, and each getNextStarted
 * call takes one entry off its queue, so the calls must follow the order in which the app starts
 * them.
 */
package com.valmeren.bluetoothbattery.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.services.ConnectionService;
import com.valmeren.bluetoothbattery.ui.dialogs.PermissionDialog;
import com.valmeren.bluetoothbattery.ui.dialogs.UsageStatsPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store page is expected both as the shared text and as the web address that feedback
     * opens.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.hsoft.all.battery";
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void drawerItemsTurnThePagerShareAndOpenTheStore() {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        ViewPager pager = main.getmPagerManager().getViewPager();
        int[] items = {R.id.nav_phone_battery, R.id.nav_accessories, R.id.nav_charging_history};
        // items is indexed by page: 0 is the phone page, 1 accessories, 2 history. Visiting 2, 1,
        // 0 changes the page at every step, so each assertion shows a real move.
        for (int page : new int[]{2, 1, 0}) {
            // The nav icon opens the drawer. The slide is animated, so settle must run before the
            // open state is checked.
            main.findViewById(R.id.img_nav).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            navigation.getMenu().performIdentifierAction(items[page], 0);
            settle(drawer);
            assertEquals(page, pager.getCurrentItem());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share wraps an ACTION_SEND intent in a chooser, and the inner intent carries the store
        // page as its text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        navigation.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        // Rate opens the market-scheme address. Activity checking is still off here, so starting
        // it succeeds even though nothing handles it.
        assertEquals(Uri.parse("market://details?id=com.hsoft.all.battery"), shadowOf(app).getNextStartedActivity().getData());
        // Only the web store intent is registered. Once checkActivities is on, starting any intent
        // without a handler throws, and feedback is expected to land on the web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        navigation.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(app).getNextStartedActivity().getData());
    }

    /** Runs the drawer's slide to its end, as the frames drawn meanwhile would. */
    private static void settle(DrawerLayout drawer) {
        // Idling for a second runs the frames posted during the slide. computeScroll finishes the
        // drag helper's settle, which would otherwise wait for a real draw, and the last idle runs
        // whatever the end of the slide posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsTurnThePagerAndRestyle() {
        MainActivity main = start();
        TextView[] tabs = {main.findViewById(R.id.tv_tab_phone), main.findViewById(R.id.tv_tab_accessories),
                main.findViewById(R.id.tv_tab_history)};
        tabs[2].performClick();
        assertEquals(2, main.getmPagerManager().getViewPager().getCurrentItem());
        assertSelected(main, tabs, 2);
        // Setting the pager directly must restyle the tabs too, so the styling follows page
        // changes, not only clicks.
        main.getmPagerManager().getViewPager().setCurrentItem(1);
        assertSelected(main, tabs, 1);
    }

    /**
     * Only the selected tab has colorBackground text and the bg_tab_selected background; every
     * other tab has the unselected colour and background.
     */
    private static void assertSelected(MainActivity main, TextView[] tabs, int selected) {
        for (int i = 0; i < tabs.length; i++) {
            int color = i == selected ? R.color.colorBackground : R.color.text_color_tab_unselected;
            assertEquals(main.getColor(color), tabs[i].getCurrentTextColor());
            int background = i == selected ? R.drawable.bg_tab_selected : R.drawable.bg_tab_unselected;
            assertEquals(background, shadowOf(tabs[i].getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void backClosesTheDrawerThenPopsThenExitsOnASecondPress() {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so the first back press has only a drawer to close.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The extra back-stack entry makes the second press pop it rather than start the exit
        // prompt.
        main.getSupportFragmentManager().beginTransaction().add(new Fragment(), "extra").addToBackStack("extra").commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(main.isFinishing());

        // With nothing left to close or pop, the first press only shows the toast. After four idle
        // seconds the next press again only arms the exit, so the window is shorter than four
        // seconds; the press right after it finishes the activity.
        main.onBackPressed();
        assertEquals("Press Again To Exit!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void overlayDialogOpensItsSettingAndCloses() {
        MainActivity main = start();
        // The PermissionDialog must be among the dialogs shown at startup; get() throws if it is
        // not.
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof PermissionDialog).findFirst().get();
        dialog.findViewById(R.id.tv_open_setting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.intent.getData());
        // The settings screen must be started for result with code 999, and an OK result for it
        // closes the dialog.
        assertEquals(999, settings.requestCode);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void grantedUsageAccessAsksNothingThoughNoAppWasUsedInTheLastSeconds() {
        // Usage access is allowed while the shadow holds no usage records, and no
        // UsageStatsPermissionDialog may appear.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        start();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UsageStatsPermissionDialog));
    }

    @Test
    public void serviceStartsWhenNotificationsAreAllowedOrGranted() {
        // With the permission already granted, the service starts at once, without a request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        start();
        assertEquals(ConnectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // When denied, the activity requests the permission with code 12. Answering "denied"
        // starts nothing, which the null shows, since the earlier start was already taken off the
        // queue.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity denied = start();
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        denied.onRequestPermissionsResult(12, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());

        // A new activity given a "granted" answer, with the same requested permissions, starts the
        // service.
        MainActivity granted = start();
        granted.onRequestPermissionsResult(12, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ConnectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
