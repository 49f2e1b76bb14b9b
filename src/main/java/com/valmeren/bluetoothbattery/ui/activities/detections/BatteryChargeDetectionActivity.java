/*
 * Shows a charging screen with a pulsing animation and a text line that reports the charge current
 * in mA. The reading is refreshed every 3000 ms by a self-posting runnable, with a label from
 * BatteryInfoParser.modeCharging. onResume resets the text, starts the pulse and posts the
 * runnable at once. onPause removes it, so the polling runs only while the screen is in the
 * foreground. Tapping the content opens MainActivity as a fresh task, and the close icon just
 * finishes.
 */
package com.valmeren.bluetoothbattery.ui.activities.detections;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.bluetoothbattery.BatteryInfoParser;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.ads.BannerBigAds;
import com.valmeren.bluetoothbattery.base.BaseActivity;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.utils.Utils;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class BatteryChargeDetectionActivity extends BaseActivity {
    private static final String TAG = "BatteryChargeDetectionA";

    private ImageView imgClose;
    private TextView tvCurrentAmpe;
    private PulsatorLayout pulsatorLayout;
    private RelativeLayout rlContent;
    /**
     * Built with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity, and the runnable's view updates run there.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mRun = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes before the read, so a failure caught below does not end the
            // three-second polling loop.
            mHandler.postDelayed(this, 3000);
            try {
                int ampe = Utils.getCurrentAmpeCharge();
                // For a reading of 850 this shows "Current Charge: 850mA (" plus the modeCharging
                // label for 850 plus ")".
                tvCurrentAmpe.setText("Current Charge: " + ampe + "mA (" + BatteryInfoParser.modeCharging(ampe) + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getLayoutActivityResource() {
        return R.layout.activity_detect_charging;
    }

    @Override
    protected void createView(Bundle savedInstanceState) {

    }

    @Override
    protected void bindViews() {
        imgClose = findViewById(R.id.img_close);
        tvCurrentAmpe = findViewById(R.id.tv_current_ma);
        pulsatorLayout = findViewById(R.id.pulsator_layout);
        rlContent = findViewById(R.id.rl_content_view);

        ImageView imgBackground = findViewById(R.id.img_background);
        Glide.with(this).load(R.drawable.bg_startcharge).into(imgBackground);

        BannerBigAds.loadBannerAds(this);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void actions() {
        imgClose.setOnClickListener(v -> finish());
        rlContent.setOnClickListener(v -> {
            Intent intent = new Intent(BatteryChargeDetectionActivity.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes the current task's activities, so MainActivity
            // becomes the root instead of being stacked on this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the previous value is not shown until the first new tick has
        // replaced it.
        tvCurrentAmpe.setText("Detecting...");
        pulsatorLayout.setColor(Color.WHITE);
        pulsatorLayout.setCount(6);
        pulsatorLayout.setDuration(3000);
        pulsatorLayout.setInterpolator(PulsatorLayout.INTERP_LINEAR);
        pulsatorLayout.start();

        // post, not postDelayed, so the first reading appears right away rather than after three
        // seconds.
        mHandler.post(mRun);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending tick stops the chain, and onResume starts a new one, so at most one
        // chain is running at a time.
        mHandler.removeCallbacks(mRun);
    }
}
