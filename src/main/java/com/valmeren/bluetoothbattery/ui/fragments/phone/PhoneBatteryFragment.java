/*
 * Shows the phone's live battery state: level gauge, temperature, voltage, charging current,
 * charger type, estimated run times, app usage and a summary of past charges. Values come from
 * three sources. A sticky battery broadcast is registered between onResume and onPause. A
 * BatteryInfoManager listener reports power and battery-level events. A Handler loop re-reads the
 * current every second until onDestroy. onCreateView fills the views in a fixed order using fields
 * bound in bindViews, and init builds the RunTimeCalculate that the receiver needs later. On power
 * disconnect the fragment writes to the activity-scoped view model, so the history list reloads.
 */
package com.valmeren.bluetoothbattery.ui.fragments.phone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.valmeren.bluetoothbattery.BatteryInfoParser;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.base.BaseFragment;
import com.valmeren.bluetoothbattery.helpers.battery_smart_phone.BatteryInfoManager;
import com.valmeren.bluetoothbattery.ui.fragments.viewmodels.UpdateHistoryViewModel;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;
import com.valmeren.bluetoothbattery.utils.Utils;
import com.valmeren.bluetoothbattery.widgets.CircleSeekBar;
import com.valmeren.bluetoothbattery.widgets.WaveView;

public class PhoneBatteryFragment extends BaseFragment implements BatteryInfoManager.BatteryInfoListener {

    private static final String TAG = PhoneBatteryFragment.class.getSimpleName();

    public TimeUsedApp timeUsedApp;
    private TextView tvBatteryLevel;
    private CircleSeekBar circleSeekBar;
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private TextView tvTemperature;
    private TextView tvVoltage;
    private TextView tvStatusConnection;
    private TextView tvModeCharging;
    private TextView tvAmpeCurrentCharge;
    /**
     * Holds the latest level percentage from BatteryManager, which is pushed to the text, circle
     * and wave views together.
     */
    private int currentProgress;
    private int currentAmpe;
    private int totalCharged;
    private String lastHourCharged;
    private String lastDateCharged;
    private TextView tvTotalCharged;
    private TextView tvLastHourCharged;
    private TextView tvLastDateCharged;
    private TextView tvUnitTime;
    private TextView tvLastSince;
    /**
     * Created in init. The battery receiver calls it on each broadcast to recompute the run-time
     * estimates.
     */
    private RunTimeCalculate runTimeCalculate;
    private BatteryInfoManager batteryInfoManager;
    private WaveView waveView;

    private UpdateHistoryViewModel historyViewModel;

    public static PhoneBatteryFragment newInstance() {
        Bundle args = new Bundle();
        PhoneBatteryFragment fragment = new PhoneBatteryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyViewModel = ViewModelProviders.of(requireActivity()).get(UpdateHistoryViewModel.class);
    }

    @Override
    protected void onCreateView(View view, Bundle savedInstanceState) {
        initBatteryLevel();
        initMicroAmper();
        init();
        // The history summary is filled last, after init has registered the listener that also
        // refreshes it on power changes.
        initHistoryCharged();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_phone_battery;
    }

    private void init() {
        try {
            // Both helpers bind to this fragment's inflated view, so they can only be built once
            // that view exists. TimeUsedApp starts its usage load as soon as it is constructed.
            this.timeUsedApp = new TimeUsedApp(view, getContext());
            runTimeCalculate = new RunTimeCalculate(view);
            // A view created again replaces the manager of the earlier view, which stops first.
            if (batteryInfoManager != null) {
                batteryInfoManager.stopRegister();
            }
            batteryInfoManager = new BatteryInfoManager(getContext());
            batteryInfoManager.startRegister();
            batteryInfoManager.setListener(this);
            // Sets the initial charge label from BatteryUtil. Later power events update it through
            // onPowerConnectionChanged.
            if (BatteryUtil.isCharge()) {
                tvModeCharging.setVisibility(View.VISIBLE);
                tvStatusConnection.setText(BatteryUtil.getTypeCharge());
            } else {
                tvModeCharging.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindViews() {
        tvBatteryLevel = findViewById(R.id.tv_battery_level_device);
        circleSeekBar = findViewById(R.id.progress_battery_level);
        waveView = findViewById(R.id.wave_view);
        tvTemperature = findViewById(R.id.tv_temperature);
        tvVoltage = findViewById(R.id.tv_voltage);
        tvStatusConnection = findViewById(R.id.tv_status_connection);
        tvModeCharging = findViewById(R.id.tv_mode_charge);
        tvAmpeCurrentCharge = findViewById(R.id.tv_current_charge);
        tvTotalCharged = findViewById(R.id.tv_total_charged);
        tvLastHourCharged = findViewById(R.id.tv_hour_last_charge);
        tvLastDateCharged = findViewById(R.id.tv_date_last_charge);
        tvUnitTime = findViewById(R.id.tv_unit_time_last_charge);
        tvLastSince = findViewById(R.id.tv_last_since_total);
        // The since-install date is fixed text, so it is set once at binding time.
        tvLastSince.setText(Utils.getDateInstallApp());
    }

    @SuppressLint("SetTextI18n")
    private void initBatteryLevel() {
        currentProgress = getBatteryPercentage(getContext());
        tvBatteryLevel.setText(currentProgress + "");
        circleSeekBar.setProgressDisplay(currentProgress);
        waveView.setProgress(currentProgress);
    }

    private void initHistoryCharged() {
        totalCharged = BatteryUtil.getTotal();
        // A stored last-charge time of 0 means none is recorded, so both texts become "Unknown"
        // instead of a formatted time.
        if (BatteryUtil.getLastCharging() == 0L) {
            lastHourCharged = "Unknown";
            lastDateCharged = "Unknown";
        } else {
            lastHourCharged = BatteryUtil.hour24Format.format(BatteryUtil.getLastCharging());
            lastDateCharged = BatteryUtil.sdf.format(BatteryUtil.getLastCharging());
        }
        updateHistoryCharged(totalCharged, lastHourCharged, lastDateCharged);
    }

    @SuppressLint("SetTextI18n")
    private void initMicroAmper() {
        currentAmpe = Utils.getCurrentAmpeCharge();
        // The initial text uses the absolute value and adds a minus sign only when not charging.
        // For example, a reading of -350 shows "350 mA" while charging and "-350 mA" otherwise.
        if (BatteryUtil.isCharge()) {
            tvAmpeCurrentCharge.setText(Math.abs(currentAmpe) + " mA");
        } else {
            tvAmpeCurrentCharge.setText("-" + Math.abs(currentAmpe) + " mA");
        }
        mRunnable = () -> {
            // The next run is queued before the work is done, which turns this into a
            // once-per-second loop that only removeCallbacks in onDestroy ends.
            mHandler.postDelayed(mRunnable, 1000);
            currentAmpe = Utils.getCurrentAmpeCharge();
            if (BatteryUtil.isCharge()) {
                // While charging, the raw reading is shown without taking its absolute value, and
                // the mode text is derived from that same reading.
                tvAmpeCurrentCharge.setText(currentAmpe + " mA");
                tvModeCharging.setText(BatteryInfoParser.modeCharging(currentAmpe));
            } else {
                // When not charging, each tick hides the mode label, which overrides a visible
                // label set by a power event until charging resumes.
                tvModeCharging.setVisibility(View.GONE);
                tvAmpeCurrentCharge.setText("-" + Math.abs(currentAmpe) + " mA");
            }
        };
        mHandler.post(mRunnable);
    }

    private void updateStatusConnection(String str) {
        tvStatusConnection.setText(str);
    }

    private void updateHistoryCharged(int totalCharged, String lastHourCharged, String lastDateCharged) {
        tvTotalCharged.setText(totalCharged + "");
        String convertHour = BatteryUtil.convert12hour(lastHourCharged);
        tvLastHourCharged.setText(convertHour);
        tvLastDateCharged.setText(lastDateCharged);
        tvUnitTime.setText(BatteryUtil.getUnit(lastHourCharged));
    }

    public static int getBatteryPercentage(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining capacity as a whole percentage. The method is
        // static so HistoryThread and RunTimeCalculate can read it with any Context.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            runTimeCalculate.initBatteryDetail();
            tvBatteryLevel.setText(level + "");
            // The level text set just above is replaced at once here by the BatteryManager
            // percentage rather than EXTRA_LEVEL.
            initBatteryLevel();
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Temperature arrives in tenths of a degree Celsius and voltage in millivolts, so 315
            // shows "31.5℃" and 4200 shows "4.2 V".
            tvTemperature.setText((float) temp / 10 + "℃");
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            tvVoltage.setText((float) voltage / 1000 + " V");
        }
    };
    

    @Override
    public void onResume() {
        super.onResume();
        try {
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery intent
            // at once, and the fields fill without waiting for a change.
            getContext().registerReceiver(this.mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This pairs with the registration in onResume. The catch absorbs the exception
            // Android throws when the receiver is not registered, for example if registration
            // failed earlier.
            getContext().unregisterReceiver(mBatInfoReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Polling and battery-manager registration stop here, not in onPause, so the poll
            // keeps running while the fragment is paused.
            mHandler.removeCallbacks(mRunnable);
            batteryInfoManager.stopRegister();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPowerConnectionChanged(boolean isCharging, boolean isUsb, boolean isAc, boolean isWireless) {
        // The plug flags take priority over isCharging. A plugged phone that is not charging still
        // shows a charging label, and charging with no flag set leaves the status text as it was.
        if (isCharging) {
            tvModeCharging.setVisibility(View.VISIBLE);
            if (isUsb) {
                updateStatusConnection("Charging Usb");
            } else if (isAc) {
                updateStatusConnection("Charging AC");
            } else if (isWireless) {
                updateStatusConnection("Charging Wireless");
            }
        } else {
            if (isUsb) {
                tvModeCharging.setVisibility(View.VISIBLE);
                updateStatusConnection("Charging Usb");
            } else if (isAc) {
                tvModeCharging.setVisibility(View.VISIBLE);
                updateStatusConnection("Charging AC");
            } else if (isWireless) {
                tvModeCharging.setVisibility(View.VISIBLE);
                updateStatusConnection("Charging Wireless");
            } else {
                updateStatusConnection("Not Charging");
                tvModeCharging.setVisibility(View.GONE);
            }
        }
        // Each power change also re-reads the last-charge summary from BatteryUtil.
        initHistoryCharged();
    }

    @Override
    public void onPowerDisconnected() {
        Toast.makeText(getContext(), "onPowerDisconnected", Toast.LENGTH_LONG).show();
        updateStatusConnection("Not Charging");
        // Setting any value on the shared view model makes ChargingHistoryFragment reload its
        // list. The string itself is not read there.
        historyViewModel.setUpDate("Update");

    }

    @Override
    public void onBatteryLow() {
        Toast.makeText(getContext(), "Low battery!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBatteryEnough() {
        Toast.makeText(getContext(), "Battery enough", Toast.LENGTH_LONG).show();
    }

}
