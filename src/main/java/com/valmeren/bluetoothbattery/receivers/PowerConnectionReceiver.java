package com.valmeren.bluetoothbattery.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.Toast;

import com.valmeren.bluetoothbattery.db.DBManager;
import com.valmeren.bluetoothbattery.ui.activities.detections.BatteryChargeDetectionActivity;
import com.valmeren.bluetoothbattery.ui.fragments.phone.PhoneBatteryFragment;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;

/**
 * Each connect opens a history row and increments the charge counter, unless a row is already
 * open. A disconnect completes the row whose end is still zero.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {
    private static final String TAG = "PowerConnectionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Prefixing "" turns a null action into "null", so equals cannot throw.
        if(("" + action).equals(Intent.ACTION_POWER_CONNECTED)){
            recordPlugIn(context);

            showBatteryChargingActivity(context);

            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver reads the sticky ACTION_BATTERY_CHANGED intent once without
            // registering anything.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            //get battery status
            // A missing extra yields -1, which matches no plug type, so the previous type charge
            // is kept.
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean isUSBCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isACCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean isWIRELESSCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            BatteryUtil.setStatusCharging(true);
            if (isUSBCharge) {
                BatteryUtil.setTypeCharge("Charging Usb");
            } else if (isACCharge) {
                BatteryUtil.setTypeCharge("Charging AC");
            } else if (isWIRELESSCharge) {
                BatteryUtil.setTypeCharge("Charging WireLess");
            }

        }else if(("" + action).equals(Intent.ACTION_POWER_DISCONNECTED)){
            Toast.makeText(context, "Disconnected Charging", Toast.LENGTH_SHORT).show();
            recordUnplug(context);

            BatteryUtil.setStatusCharging(false);
        }

    }

    /**
     * Opens a history row and counts the plug-in, unless a row is already open: the phone page's
     * BatteryInfoManager calls this too, and one plug-in is recorded once.
     */
    public static void recordPlugIn(Context context) {
        long millisConnected = System.currentTimeMillis();
        DBManager dbManager = new DBManager(context);
        dbManager.openDB();
        // The zero end values mark the session as open. recordUnplug finds this row through
        // getIdHasEndPercentEqualsZero.
        if (dbManager.getIdHasEndPercentEqualsZero() == 0) {
            dbManager.insertDB(String.valueOf(millisConnected), "0", PhoneBatteryFragment.getBatteryPercentage(context), 0);

            BatteryUtil.setTotalCharged(BatteryUtil.getTotal()+1);
            BatteryUtil.setLastCharging(millisConnected);
        }
        dbManager.closeDB();
    }

    /**
     * Completes the open row (end percent 0). With none open the id is 0, which matches no row.
     */
    public static void recordUnplug(Context context) {
        DBManager dbManager = new DBManager(context);
        dbManager.openDB();
        dbManager.updateHistory(dbManager.getIdHasEndPercentEqualsZero(),String.valueOf(System.currentTimeMillis()),PhoneBatteryFragment.getBatteryPercentage(context));
        dbManager.closeDB();
    }

    private void showBatteryChargingActivity(Context context) {
        Intent intent = new Intent(context, BatteryChargeDetectionActivity.class);
        // Add FLAG_ACTIVITY_NEW_TASK because we are starting from a non-Activity context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP removes activities above an existing instance instead of stacking another
        // copy.
        context.startActivity(intent);
    }
}
