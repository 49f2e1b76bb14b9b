/*
 * Shows the battery level of the Bluetooth device passed in the "device.extra" parcelable extra,
 * with an icon chosen from its class and name. Devices whose lowercased name contains "mi" are
 * queried through BLEConnectHelper, which answers through onSuccess or onFailure. All other
 * devices are polled once per second through a getBatteryLevel method looked up by reflection.
 * Polling stops when a level other than -1 arrives or after TIME_OUT ticks. The runnable,
 * getBattery and onDestroy share the handler, the timeout counter and the hasLevel flag.
 */
package com.valmeren.bluetoothbattery.ui.activities.detections;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.ads.BannerBigAds;
import com.valmeren.bluetoothbattery.helpers.bluetooths.BLEConnectHelper;
import com.valmeren.bluetoothbattery.models.BLEInFo;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.widgets.CircleSeekBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothDetectionActivity extends AppCompatActivity implements BLEConnectHelper.BluetoothDataCallback {
    private static final String TAG = "BluetoothDetectionActiv";
    private TextView tvBattery;
    private CircleSeekBar progressView;
    private Intent intent;
    private TextView tvNameDevice;
    private ImageView imgClose;
    private ImageView imgTypeOfDevice;
    private Handler handler = new Handler();
    /**
     * Counted in ticks of the 1000 ms runnable, so 20 gives up after about twenty seconds.
     */
    private static final int TIME_OUT = 20;
    private int timeout = 0;
    /**
     * Set only by getBattery once a real level is read, and it keeps the timeout from overwriting
     * the shown value.
     */
    private boolean hasLevel = false;
    private RelativeLayout rlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_bluetooth_connection);
        BannerBigAds.loadBannerAds(this);
        ImageView imgBackground = findViewById(R.id.img_background);
        Glide.with(this).load(R.drawable.bg_connect).into(imgBackground);

        tvBattery = findViewById(R.id.tv_battery);
        progressView = findViewById(R.id.progressbar_battery_level_bluetooth);
        tvNameDevice = findViewById(R.id.tv_device_connected);
        imgClose = findViewById(R.id.img_close);
        imgTypeOfDevice = findViewById(R.id.img_type_of_device);
        rlContent = findViewById(R.id.rl_content_view);

        imgClose.setOnClickListener(v -> finish());
        rlContent.setOnClickListener(v -> {
            Intent intent = new Intent(BluetoothDetectionActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Broadcasts the custom connection-change action with "_action" set to
            // "ACTION_ACL_CONNECTED" as MainActivity is launched.
            sendBroadCast(BluetoothDetectionActivity.this, "ACTION_ACL_CONNECTED");
            finish();
        });

        // Kept in a field so each runnable tick can read the device again from the same intent.
        intent = getIntent();
        BluetoothDevice device = intent.getParcelableExtra("device.extra");
        setIconBluetooth(device);
        // Concatenation with "" shows the text "null" when the device reports no name, instead of
        // throwing.
        tvNameDevice.setText("" + device.getName());
        tvBattery.setText("Calculating...");

        // Any name holding those two letters anywhere takes the helper path, and the band icon set
        // here replaces the one chosen by setIconBluetooth.
        if (device.getName() != null && device.getName().toLowerCase().contains("mi")) {
            Glide.with(this).load(R.drawable.ic_band_white).into(imgTypeOfDevice);
            BLEConnectHelper helper = new BLEConnectHelper(this, this);
            helper.connect(device);
        } else {
            handler.post(runnable);
        }
    }

    private void sendBroadCast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction("android.valmeren.bluetoothbattery.action.BLUETOOTH_CONNECTION_CHANGE");
        intent.putExtra("_action", action);
        context.sendBroadcast(intent);
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before the read, and a successful getBattery removes exactly
            // this pending tick, which ends the loop.
            handler.postDelayed(this, 1000);
            getBattery(intent);
            timeout++;

            // Checked after the read, so a level found on the 20th tick still wins. If nothing has
            // been found by then, timeout reaches 20, the loop is cancelled and "Null..." is
            // shown.
            if (timeout >= TIME_OUT && !hasLevel) {
                handler.removeCallbacks(this);
                tvBattery.setText("Null...");
            }

        }
    };

    private void getBattery(Intent intent) {

        BluetoothDevice device = intent.getParcelableExtra("device.extra");

        try {
            // Looked up by name on the device's runtime class. If it is absent, the exception is
            // printed and polling keeps going until the timeout.
            Method method = device.getClass().getMethod("getBatteryLevel");
            // The reflective result is unboxed to int. In this code -1 means no level is available
            // yet.
            int batLevel = (int) method.invoke(device);

            // A level of 75 sets the text to "75%", moves the progress view to 75 and cancels
            // further polling.
            if (batLevel != -1) {
                hasLevel = true;
                handler.removeCallbacks(runnable);
                tvBattery.setText(batLevel + "%");
                progressView.setProgressDisplay(batLevel);
                Log.e(TAG, "getBattery: ");
            }

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null){
            // Drops any pending tick so the runnable does not touch views after the activity is
            // destroyed.
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Posts the view updates to the UI thread, so the callback works whichever thread the helper
     * calls it from. The text comes from getBattery() and the progress from the numeric
     * getBatteryLevel().
     */
    @Override
    public void onSuccess(BLEInFo bleInFo) {
        runOnUiThread(() -> {
            tvBattery.setText(bleInFo.getBattery());
            progressView.setProgressDisplay(bleInFo.getBatteryLevel());
        });

    }

    /**
     * Shows a fixed message and leaves the progress view at its earlier value.
     */
    @Override
    public void onFailure(BLEInFo bleInFo) {
        tvBattery.setText("Not available!");
    }


    /**
     * Picks an icon from the device class. Name keywords refine the audio and uncategorized cases,
     * and any class not listed gets the default accessory icon.
     */
    private void setIconBluetooth(BluetoothDevice device) {
        // Each case is compared against the full device-class value returned here.
        switch (device.getBluetoothClass().getDeviceClass()) {
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                if (device.getName() != null) {
                    // A headset-class device whose name contains "speaker" gets the speaker icon.
                    // Every other name, or no name, gets the earpod icon.
                    if (device.getName().toLowerCase().contains("speaker")) {
                        Glide.with(this).load(R.drawable.ic_speaker_white).into(imgTypeOfDevice);
                    } else {
                        Glide.with(this).load(R.drawable.ic_earpod_white).into(imgTypeOfDevice);
                    }
                } else {
                    Glide.with(this).load(R.drawable.ic_earpod_white).into(imgTypeOfDevice);
                }
                break;
            case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
            case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
            case BluetoothClass.Device.HEALTH_GLUCOSE:
            case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
            case BluetoothClass.Device.HEALTH_PULSE_RATE:
            case BluetoothClass.Device.HEALTH_THERMOMETER:
                Glide.with(this).load(R.drawable.ic_heath_white).into(imgTypeOfDevice);
                break;
            // This case matches only when the whole device-class value equals the uncategorized
            // major code.
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                if (device.getName() != null && !device.getName().equals("")) {
                    // The keywords are checked in order, so a name like "Watch Band" gets the band
                    // icon because "band" is tested before "watch".
                    if (device.getName().toLowerCase().contains("band")) {
                        Glide.with(this).load(R.drawable.ic_band_white).into(imgTypeOfDevice);
                    } else if (device.getName().toLowerCase().contains("watch")) {
                        Glide.with(this).load(R.drawable.ic_smart_watch_white).into(imgTypeOfDevice);
                    } else if (device.getName().toLowerCase().contains("speaker")) {
                        Glide.with(this).load(R.drawable.ic_speaker_white).into(imgTypeOfDevice);
                    } else {
                        Glide.with(this).load(R.drawable.ic_default_accessory_white).into(imgTypeOfDevice);
                    }
                } else {
                    Glide.with(this).load(R.drawable.ic_default_accessory_white).into(imgTypeOfDevice);
                }
                break;
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                Glide.with(this).load(R.drawable.ic_speaker_white).into(imgTypeOfDevice);
                break;
            default:
                Glide.with(this).load(R.drawable.ic_default_accessory_white).into(imgTypeOfDevice);
                break;
        }
    }

}
