/*
 * A full-screen dialog that shows the live charging current and refreshes it every three seconds.
 * A Handler on the creating thread's looper runs mRun, which reads the current through Utils and
 * shows it with the mode label from BatteryInfoParser. onCreate builds the views and starts both
 * the pulse animation and the polling loop. dismiss stops both, so no refresh is left queued after
 * the dialog closes.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.bluetoothbattery.BatteryInfoParser;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.utils.Utils;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class DetectChargeDialog extends Dialog {
    private static final String TAG = "DetectChargeDialog";
    private ImageView imgClose, imgCharging;
    private TextView tvCurrentmA;
    private PulsatorLayout pulsatorLayout;
    private Handler mHandler = new Handler();
    private Runnable mRun = new Runnable() {
        public void run() {
            // The next run is queued before the reading, so the loop keeps going on its own until
            // dismiss removes the callback.
            mHandler.postDelayed(this, 3000);
            // The sign is dropped, so a reading of -450 or 450 both show as 450 mA.
            int charge = Math.abs(Utils.getCurrentAmpeCharge());
            Log.e(TAG, "run: " + charge);
            // A reading of 10 mA or less counts as no measurable current and shows the waiting
            // text.
            if (charge > 10) {
                tvCurrentmA.setText("Current Charge: " + charge + "mA " + "(" + BatteryInfoParser.modeCharging(charge) + ")");
            } else {
                tvCurrentmA.setText("Detecting...");
            }
        }
    };

    public DetectChargeDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detect_charge);
        Glide.with(getContext()).load(R.drawable.bg_startcharge).into((ImageView) findViewById(R.id.img_background));
        imgClose = findViewById(R.id.img_close);
        imgCharging = findViewById(R.id.img_icon_charging);

        tvCurrentmA = findViewById(R.id.tv_current_ma);
        pulsatorLayout = findViewById(R.id.pulsator_layout);
        pulsatorLayout.setColor(Color.WHITE);
        pulsatorLayout.setCount(6);
        pulsatorLayout.setDuration(3000);
        pulsatorLayout.setInterpolator(PulsatorLayout.INTERP_LINEAR);
        pulsatorLayout.start();

        tvCurrentmA.setText("Loading...");

        imgCharging.setOnClickListener(view -> dismiss());
        imgClose.setOnClickListener(view -> dismiss());
        // The first reading is taken at once, and later readings follow every 3000 ms.
        mHandler.post(mRun);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        pulsatorLayout.stop();
        // Without removing the callback, the self-reposting runnable would keep updating views
        // after the dialog has closed.
        if (mHandler != null && mRun != null) {
            mHandler.removeCallbacks(mRun);
        }
    }
}
