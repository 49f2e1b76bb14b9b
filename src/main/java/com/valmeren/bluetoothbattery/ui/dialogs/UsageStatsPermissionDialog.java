/*
 * A dialog that asks for usage-access permission. Its button opens the system usage-access
 * settings through MainActivity, so the result comes back to that activity, then closes the
 * dialog.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

public class UsageStatsPermissionDialog extends Dialog {
    private MainActivity activity;

    public UsageStatsPermissionDialog(MainActivity activity) {
        super(activity, R.style.Dialog_Theme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_usage_stats_permission);
        TextView tvSetting=findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(view->{
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // The activity sees request code 919 in its result callback, which tells this result
            // apart from others.
            activity.startActivityForResult(intent,919);
            dismiss();
        });
    }

}
