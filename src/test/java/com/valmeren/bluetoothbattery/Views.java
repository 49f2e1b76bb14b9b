package com.valmeren.bluetoothbattery;

import android.view.View;
import android.widget.TextView;

/** Reading what a screen shows. */
public final class Views {

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out on a tall screen, so that each of its rows is a child view. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
    }
}
