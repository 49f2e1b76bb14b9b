/*
 * Holds two receivers for its whole lifetime: one refreshes the notification text on each battery
 * change, the other gets power connect and disconnect. The notification is started before the
 * receivers are registered and removed after they are unregistered, so no update arrives while it
 * is absent.
 */
package com.valmeren.bluetoothbattery.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.valmeren.bluetoothbattery.receivers.PowerConnectionReceiver;

/**
 * Foreground service that keeps the battery notification up to date and records charges through
 * PowerConnectionReceiver while the app runs.
 */
public class ConnectionService extends Service {
    private final PowerConnectionReceiver powerConnectionReceiver = new PowerConnectionReceiver();

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Level 0 is used when the intent carries no level extra.
            Notification.updateNotificationText(ConnectionService.this, intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.onStartNotification(this);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // the text is filled right away.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerConnectionReceiver, powerFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(powerConnectionReceiver);
        Notification.onDestroyNotification(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: null refuses binding.
        return null;
    }
}
