/*
 * Gives BaseFragment the battery-usage layout. Both view hooks are left empty, so the fragment
 * adds no behaviour of its own.
 */
package com.valmeren.bluetoothbattery.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.base.BaseFragment;

public class BatteryUsageFragment extends BaseFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_battery_usage;
    }


    @Override
    protected void bindViews() {

    }

    @Override
    protected void onCreateView(View view, Bundle savedInstanceState) {

    }

}
