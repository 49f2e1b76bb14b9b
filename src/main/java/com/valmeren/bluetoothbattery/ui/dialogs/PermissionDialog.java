/*
 * Builds its view in the constructor, and its one button opens this app's draw-over-other-apps
 * settings page, started for a result with request code 999.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.valmeren.bluetoothbattery.App;
import com.valmeren.bluetoothbattery.R;

public class PermissionDialog extends Dialog {


    public PermissionDialog(Activity activity) {
        super(activity, R.style.Dialog_Theme);
        setContentView(R.layout.dialog_permission);

        TextView tvOpenSetting = findViewById(R.id.tv_open_setting);

        tvOpenSetting.setOnClickListener(view -> {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI narrows the settings screen to this app instead of the full list.
            myIntent.setData(Uri.parse("package:" + App.getApp().getPackageName()));
            activity.startActivityForResult(myIntent, 999);
        });
    }
}
