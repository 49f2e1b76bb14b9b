/*
 * Hosts the main screen: a navigation drawer over a pager whose pages 0 to 2 the drawer selects,
 * plus permission prompts, ads and a receiver for Bluetooth connection changes. onCreate starts
 * the app service once notifications are allowed, loads ads, binds the views and PagerManager,
 * shows dialogs for missing overlay or usage-stats access, and then wires listeners and registers
 * the receiver. The receiver and onActivityResult reload the Bluetooth page through getBLE
 * whenever that page exists. Back presses close the drawer or pop the back stack. Otherwise a
 * second press within 3 seconds is needed to exit.
 */
package com.valmeren.bluetoothbattery.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.valmeren.bluetoothbattery.App;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.Task;
import com.valmeren.bluetoothbattery.ads.BannerAds;
import com.valmeren.bluetoothbattery.ads.InterAds;
import com.valmeren.bluetoothbattery.permission.PermissionUtil;
import com.valmeren.bluetoothbattery.ui.activities.pagers.PagerManager;
import com.valmeren.bluetoothbattery.ui.dialogs.DetectChargeDialog;
import com.valmeren.bluetoothbattery.ui.dialogs.PermissionDialog;
import com.valmeren.bluetoothbattery.ui.dialogs.UsageStatsPermissionDialog;
import com.valmeren.bluetoothbattery.utils.Utils;
import com.valmeren.bluetoothbattery.utils.permissons.Func;
import com.valmeren.bluetoothbattery.utils.permissons.PermissionUtils;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private final static String TAG = "MainActivity";
    private PermissionDialog dialog;
    private DrawerLayout mDrawerLayout;
    protected boolean isExit = false;
    private NavigationView mNavigationView;
    private ImageView imgOpenNavigationView;
    private PagerManager mPagerManager;
    PermissionUtils.PermissionRequestObject mRequestObject;
    /**
     * Reads the "_action" extra rather than the intent's own action. Both branches reload the
     * Bluetooth page when it exists, and a connection also switches the pager to page 1, the page
     * the accessories drawer item opens.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("_action");
            if ("ACTION_ACL_DISCONNECTED".equals(action)) {
                if (mPagerManager.getmBluetoothBatteryFragment() == null) {

                } else {
                    mPagerManager.getmBluetoothBatteryFragment().getBLE();

                }
            } else if ("ACTION_ACL_CONNECTED".equals(action)) {
                if (mPagerManager.getmBluetoothBatteryFragment() == null) {

                } else {
                    mPagerManager.getmBluetoothBatteryFragment().getBLE();
                    mPagerManager.getViewPager().setCurrentItem(1);

                }
            }
        }
    };

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The service starts at once when notifications are allowed; otherwise it starts only
        // after POST_NOTIFICATIONS is granted, a permission that exists from Android 13 (TIRAMISU)
        // on.
        PermissionUtils.checkNotification(this, (allowed) -> {
            if (allowed) {
                App.getApp().startService();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requestNotificationPermission((granted) -> App.getApp().startService());
            }
        });
        InterAds.loadInterAds(this, null);
        BannerAds.loadBanner(this);
        // bindViews must come before actions and before any broadcast arrives, since both use the
        // views and the mPagerManager it sets.
        bindViews();
        accessUsageStats();
        permission();
        actions();
        registerBluetoothConnection();


    }

    private void requestNotificationPermission(Task<Boolean> task) {
        // Asks with request code 12; the result reaches this object only through
        // onRequestPermissionsResult below, which forwards it.
        mRequestObject = PermissionUtils.with(this).request(Manifest.permission.POST_NOTIFICATIONS).onAllGranted(new Func() {
            @Override
            protected void call() {
                task.callback(true);
            }
        }).ask(12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mRequestObject stays null until requestNotificationPermission runs, so this check skips
        // forwarding before then.
        if (mRequestObject != null) {
            mRequestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void bindViews() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        // A null tint list keeps the drawer icons in their own colors instead of a single theme
        // tint.
        mNavigationView.setItemIconTintList(null);
        imgOpenNavigationView = findViewById(R.id.img_nav);
        mPagerManager = new PagerManager(this);

    }

    private void permission() {
        // The dialog is kept in a field so that a result with request code 999 can dismiss it in
        // onActivityResult.
        if (!(Settings.canDrawOverlays(this))) {
            dialog = new PermissionDialog(this);
            dialog.show();
        }
    }

    private void registerBluetoothConnection() {
        // Only broadcasts with this exact action reach broadcastReceiver; onDestroy removes the
        // receiver again.
        IntentFilter intentFilter = new IntentFilter("android.valmeren.bluetoothbattery.action.BLUETOOTH_CONNECTION_CHANGE");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void actions() {
        imgOpenNavigationView.setOnClickListener((view) -> {
            mDrawerLayout.openDrawer(GravityCompat.START);

        });
        mNavigationView.setNavigationItemSelectedListener(this);

    }

    private void accessUsageStats() {
        if (!PermissionUtil.checkUsageStatsPermission(this)) {
            new UsageStatsPermissionDialog(this).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 919 makes the phone battery page call getApp on its timeUsedApp.
        if (requestCode == 919) {
            mPagerManager.getmPhoneBatteryFragment().timeUsedApp.getApp();
        }
        if (requestCode == 999) {
            // dialog is only set when permission() found the overlay permission missing at start.
            dialog.dismiss();
        }
        // A request code or a result code of 1234 is enough to reload the Bluetooth page.
        if (requestCode == 1234 || resultCode == 1234) {
            if (mPagerManager.getmBluetoothBatteryFragment() == null) {

            } else {
                mPagerManager.getmBluetoothBatteryFragment().getBLE();

            }
        }
    }

    public void showDialogDetectCharge() {
        new DetectChargeDialog(this).show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Share, feedback and rate all pass the same package name, and the three page items map to
        // pager indices 0, 1 and 2.
        switch (item.getItemId()) {
            case R.id.nav_share: {
                Utils.shareApp(this, "com.hsoft.all.battery");
                break;
            }
            case R.id.nav_feedback:
            case R.id.nav_rate: {
                Utils.goToStore(this, "com.hsoft.all.battery");
                break;
            }
            case R.id.nav_phone_battery: {
                mPagerManager.getViewPager().setCurrentItem(0);
                break;
            }
            case R.id.nav_accessories: {
                mPagerManager.getViewPager().setCurrentItem(1);
                break;
            }
            case R.id.nav_charging_history: {
                mPagerManager.getViewPager().setCurrentItem(2);
                break;
            }
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }

    /**
     * The back-stack entry makes onBackPressed see a count above zero and pop this fragment.
     * commitAllowingStateLoss lets the commit run even after state is saved, and the transaction
     * is then lost on restore.
     */
    private void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(tag)
                .setCustomAnimations(R.anim.anim_in, R.anim.anim_out, R.anim.anim_in, R.anim.anim_out)
                .add(R.id.drawer_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A stored value of the string "null" means no install date is set yet, so only the first
        // start records the current time.
        if (Utils.getDateInstallApp().equals("null")) {
            Utils.setDateInstallApp(System.currentTimeMillis());
        }
    }

    @Override
    public void onBackPressed() {
        // The checks run in order. An open drawer closes first, then a back-stack entry pops, and
        // only after that does the exit logic run.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (count > 0) {
            super.onBackPressed();
        } else {
            // The first press sets isExit and shows a toast. A second press within 3000 ms
            // finishes the activity. After 3000 ms the posted runnable resets isExit, and the next
            // press warns again.
            if (isExit) finish();
            else {
                isExit = true;
                Toast.makeText(this, "Press Again To Exit!", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(() -> isExit = false, 3000);
            }
        }
    }

    public PagerManager getmPagerManager() {
        return mPagerManager;
    }

}
