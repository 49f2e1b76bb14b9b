/*
 * Tracks the phone's power state. startRegister attaches two receivers to the context, one for
 * plug and unplug and one for low and okay battery, and they forward each event to the listener
 * set with setListener. Status and plug type are not cached; each query reads the sticky
 * battery-changed broadcast afresh. On plug events the receiver also records the event and updates
 * BatteryUtil's charging flag and type label. stopRegister must be called to detach the receivers
 * from the context.
 */
package com.valmeren.bluetoothbattery.helpers.battery_smart_phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.valmeren.bluetoothbattery.utils.BatteryUtil;

public class BatteryInfoManager {

    /**
     * Read when each broadcast arrives, so it can be set or replaced after startRegister; null
     * skips the callbacks, though plug events are still recorded.
     */
    private BatteryInfoManager.BatteryInfoListener mListener;
    private IntentFilter powerConnectionIntentFilter;
    private IntentFilter batteryLevelIntentFilter;

    private BatteryInfoManager.PowerConnectionReceiver powerConnectionReceiver;
    private BatteryInfoManager.BatteryLevelReceiver batteryLevelReceiver;

    private IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public void setListener(BatteryInfoManager.BatteryInfoListener listener) {
        mListener = listener;
    }

    private Context context;

    public BatteryInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Built lazily and kept, so repeated startRegister calls reuse the same filter.
     */
    private IntentFilter getPowerConnectionIntentFilter() {
        if (powerConnectionIntentFilter == null) {
            powerConnectionIntentFilter = new IntentFilter();
            powerConnectionIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            powerConnectionIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        }
        return powerConnectionIntentFilter;
    }

    private IntentFilter getBatteryLevelIntentFilter() {
        if (batteryLevelIntentFilter == null) {
            batteryLevelIntentFilter = new IntentFilter();
            batteryLevelIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
            batteryLevelIntentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        }
        return batteryLevelIntentFilter;
    }

    /**
     * Passing a null receiver registers nothing and returns the current sticky
     * ACTION_BATTERY_CHANGED intent.
     */
    private Intent getIntent() {
        return context.registerReceiver(null, ifilter);
    }

    private int getStatus() {
        // Gives -1 when the intent lacks the status extra, which matches neither charging state.
        return getIntent().getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    /**
     * Register the listener
     */
    public void startRegister() {
        powerConnectionReceiver = new BatteryInfoManager.PowerConnectionReceiver();
        context.registerReceiver(powerConnectionReceiver, getPowerConnectionIntentFilter());
        batteryLevelReceiver = new BatteryInfoManager.BatteryLevelReceiver();
        context.registerReceiver(batteryLevelReceiver, getBatteryLevelIntentFilter());
    }

    /**
     * Unregister the listener
     */
    public void stopRegister() {
        // unregisterReceiver throws if the receiver is not registered, so each call is wrapped to
        // let stopRegister run twice or before startRegister.
        try {
            context.unregisterReceiver(powerConnectionReceiver);
        } catch (Exception e) {
        }
        powerConnectionReceiver = null;
        try {
            context.unregisterReceiver(batteryLevelReceiver);
        } catch (Exception e) {
        }
        batteryLevelReceiver = null;
    }

    public boolean isCharging() {
        int status = getStatus();
        // A full battery also counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    private int getChargePlug() {
        // Gives -1 when the extra is missing, so none of the three plug checks below matches.
        return getIntent().getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    }

    public boolean isChargingUSB() {
        return getChargePlug() == BatteryManager.BATTERY_PLUGGED_USB;
    }

    public boolean isChargingAC() {
        return getChargePlug() == BatteryManager.BATTERY_PLUGGED_AC;
    }

    public boolean isChargingWireless() {
        return getChargePlug() == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    /**
     * Callbacks run on the thread that delivers the broadcasts, which is the main thread for
     * receivers registered this way.
     */
    public interface BatteryInfoListener {
        public void onBatteryLow();

        public void onBatteryEnough();

        public void onPowerConnectionChanged(boolean charging, boolean usb, boolean ac, boolean wireless);

        public void onPowerDisconnected();
    }

    /**
     * Broadcast receiver on changing power connection
     */
    public class PowerConnectionReceiver extends BroadcastReceiver {

        private final String TAG = PowerConnectionReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Prefixing an empty string turns a null action into the text null, so equals cannot
            // throw.
            if (("" + action).equals(Intent.ACTION_POWER_CONNECTED)) {
                // The service's receiver records the same way; whichever runs first records, so
                // one plug-in counts once.
                com.valmeren.bluetoothbattery.receivers.PowerConnectionReceiver.recordPlugIn(context);

                BatteryUtil.setStatusCharging(true);
                // Checked in order USB, AC, wireless; if none matches, the previous type label
                // stays.
                if (isChargingUSB()) {
                    BatteryUtil.setTypeCharge("Charging Usb");
                } else if (isChargingAC()) {
                    BatteryUtil.setTypeCharge("Charging AC");
                } else if (isChargingWireless()) {
                    BatteryUtil.setTypeCharge("Charging Wireless");
                }
                if (mListener != null) {
                    // Each flag reads the sticky intent again rather than this broadcast.
                    mListener.onPowerConnectionChanged(isCharging(), isChargingUSB(), isChargingAC(), isChargingWireless());
                }
            } else if (("" + action).equals(Intent.ACTION_POWER_DISCONNECTED)) {
                com.valmeren.bluetoothbattery.receivers.PowerConnectionReceiver.recordUnplug(context);

                // The listener runs before BatteryUtil's charging flag is cleared.
                if (mListener != null) {
                    mListener.onPowerDisconnected();
                }
                BatteryUtil.setStatusCharging(false);
            }
        }
    }

    /**
     * Broadcast receiver on changing battery level
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener there is nothing to do, so the event is dropped.
            if (mListener == null) return;
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_LOW)) {
                mListener.onBatteryLow();
            } else if (action.equals(Intent.ACTION_BATTERY_OKAY)) {
                mListener.onBatteryEnough();
            }
        }
    }
}
