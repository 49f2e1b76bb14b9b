package com.valmeren.bluetoothbattery.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.ads.Callback;
import com.valmeren.bluetoothbattery.ads.OpenAds;

public class SplashActivity extends AppCompatActivity {
    private boolean isStart;
    private boolean isRunning = false;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.activity_splash);
        isRunning = true;
        isStart = false;

        // Fallback: proceed after 6s even if callback is delayed
        Handler handler = new Handler();
        // This guards against an open-ads callback that never arrives. Because of isStart,
        // onSplashFinished runs at most once, whichever path fires first, and never once the
        // splash is closed.
        Runnable fallback = () -> { if (!isStart && !isFinishing()) onSplashFinished(); };
        handler.postDelayed(fallback, 6000);

        // Init open ads; continue once the callback fires
        OpenAds.initOpenAds(this, () -> {
            // The callback came first, so the pending fallback is dropped.
            handler.removeCallbacks(fallback);
            if (!isStart && !isFinishing()) onSplashFinished();
        });
    }

    private void onSplashFinished() {
        isStart = true;
        // An ad is shown only while the activity is between onResume and onPause. Otherwise it
        // goes straight to the main screen.
        if (isRunning) {
            showOpenAdsThenMain();
        } else {
            launchMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    private void showOpenAdsThenMain() {
        if (OpenAds.isCanShowOpenAds()) {
            OpenAds.showOpenAds(this, new Callback() {
                @Override
                public void callback() {
                    // Short delay before opening the main screen
                    new Handler(Looper.getMainLooper()).postDelayed(() -> launchMainActivity(), 400);
                }
            });
        } else {
            launchMainActivity();
        }
    }

    private void launchMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Finishing the splash keeps back from returning to it.
        finish();
    }
}
