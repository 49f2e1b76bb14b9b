/*
 * Estimates remaining battery time for eleven activities and writes each estimate as hours and
 * minutes into the fragment's views. The PhoneBatteryFragment receiver calls initBatteryDetail on
 * every battery broadcast. That method derives the remaining charge, gets an average from
 * BatteryCalc, turns it into a base minute count and scales the count for each activity.
 */
package com.valmeren.bluetoothbattery.ui.fragments.phone;

import android.view.View;
import android.widget.TextView;

import com.valmeren.bluetoothbattery.App;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.utils.Utils;
import com.valmeren.bluetoothbattery.utils.battery.BatteryCalc;

public class RunTimeCalculate {

    private final static float INCREASE_PERCENT_ORIGINAL = 0.995f;

    public RunTimeCalculate(View view) {
        // The view is stored before bindViews runs, because bindViews looks up every TextView in
        // it.
        this.view = view;
        bindViews();
    }

    private TextView tv_time_sleep;
    private TextView tv_time_phone_call;
    private TextView tv_time_browsing;
    private TextView tv_time_movie;
    private TextView tv_time_music;
    private TextView tv_time_2d_game;
    private TextView tv_time_3d_game;
    private TextView tv_time_read_book;
    private TextView tv_time_use_gps;
    private TextView tv_time_take_photo;
    private TextView tv_time_record_video;
    private View view;

    private void bindViews() {
        tv_time_sleep = view.findViewById(R.id.tv_time_sleep);
        tv_time_phone_call = view.findViewById(R.id.tv_time_phone_call);
        tv_time_browsing = view.findViewById(R.id.tv_time_browsing);
        tv_time_movie = view.findViewById(R.id.tv_time_movie);
        tv_time_music = view.findViewById(R.id.tv_time_music);
        tv_time_2d_game = view.findViewById(R.id.tv_time_2d_game);
        tv_time_3d_game = view.findViewById(R.id.tv_time_3d_game);
        tv_time_read_book = view.findViewById(R.id.tv_time_read_book);
        tv_time_use_gps = view.findViewById(R.id.tv_time_use_gps);
        tv_time_take_photo = view.findViewById(R.id.tv_time_take_photo);
        tv_time_record_video = view.findViewById(R.id.tv_time_record_video);
    }

    public void initBatteryDetail() {
        // Remaining charge comes from design capacity and level: 4000 at 50% gives 4000 / 100 × 50
        // = 2000.
        float maxCapacity = maxCapacity();
        int batteryCapacity = (int) Utils.getBatteryCapacity(App.getApp());
        // Only the first element of the returned array is used.
        Integer[] avgCurrentArr = BatteryCalc.getBatteryRemainTime(App.getApp(), (int) maxCapacity, batteryCapacity, 0);
        float avgCurrent = avgCurrentArr[0];
        // Base time in minutes: an average of 10 gives (int)(62.8 × 9.95) = 624, shown as "10h
        // 24m".
        int time = (int) (62.8f * (avgCurrent * INCREASE_PERCENT_ORIGINAL));
        initTimeRemaining(time);
    }

    private float maxCapacity() {
        return (float) (Utils.getBatteryCapacity(App.getApp()) / 100.0) * PhoneBatteryFragment.getBatteryPercentage(App.getApp());
    }

    private void initTimeRemaining(int time) {
        // Sleep uses the full base time, and every other activity gets a fixed fraction of it. For
        // example, a phone call with base 624 gets (int)(624 × 0.1350) = 84, shown as "1h 24m".
        tv_time_sleep.setText(convertminutes(time));
        tv_time_phone_call.setText(convertminutes((int) (time * 0.1350f)));
        tv_time_browsing.setText(convertminutes((int) (time * 0.1595f)));
        tv_time_movie.setText(convertminutes((int) (time * 0.1302f)));
        tv_time_music.setText(convertminutes((int) (time * 0.1597f)));
        tv_time_2d_game.setText(convertminutes((int) (time * 0.12512f)));
        tv_time_3d_game.setText(convertminutes((int) (time * 0.11065)));
        tv_time_read_book.setText(convertminutes((int) (time * 0.1775)));
        tv_time_use_gps.setText(convertminutes((int) (time * 0.16596)));
        tv_time_take_photo.setText(convertminutes((int) (time * 0.1335)));
        tv_time_record_video.setText(convertminutes((int) (time * 0.1081f)));
    }

    private String convertminutes(int time) {
        // Produces whole hours and zero-padded minutes, so 125 becomes "2h 05m".
        int hours = time / 60;
        int minutes = time % 60;
        return hours + "h " + String.format("%02d", minutes) + "m";
    }
}
