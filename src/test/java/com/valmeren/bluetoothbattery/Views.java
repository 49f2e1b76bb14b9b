/*
 * Reads what a screen shows. It takes a TextView's text, forces a list through layout so that its
 * rows exist as child views, and samples the centre pixel of an image once that image has been
 * loaded.
 */
package com.valmeren.bluetoothbattery;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Reading what a screen shows. */
public final class Views {

    public static String text(View root, int id) {
        // A view that is not a TextView throws ClassCastException, and a missing id ends in a
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out on a tall screen, so that each of its rows is a child view. */
    public static void layOut(View list) {
        // Both specs are EXACTLY, at 720 by 4000 pixels, which is tall enough that the short lists
        // in these tests show every row. With the list unscrolled, getChildAt(i) is then the row
        // at adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
    }

    /** The colour at the middle of the image that Glide loads into the view (native graphics only). */
    public static int centerColor(ImageView image) throws InterruptedException {
        // The image loads off the main thread and posts back, so this polls up to 200 times, 20 ms
        // apart with the main looper idled each time, for about four seconds in all. If no
        // drawable has arrived by then, the cast below yields null and getBitmap throws.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
    }
}
