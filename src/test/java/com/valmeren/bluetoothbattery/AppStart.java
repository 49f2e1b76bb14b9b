/*
 * Drives the app end to end under Robolectric. It seeds the battery state, launches whatever
 * activity the manifest names as the launcher and advances the main looper seven seconds so the
 * launcher can start its next activity. It then builds MainActivity from that intent, shows each
 * page and the drawer, idles so layout and drawing settle, and renders the decor view into a PNG
 * each time.
 */
package com.valmeren.bluetoothbattery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start, run by the README's start command: Robolectric, the Android host here, starts the
 * manifest's launcher activity, lets it hand over to the main screen and saves pictures of the
 * three pages and the open drawer to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The host device's battery: 76%, 31.2 ℃, 4.012 V, drawing 350 mA.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 76).putExtra("temperature", 312).putExtra("voltage", 4012));
        // The BatteryManager properties are set apart from the broadcast because the app reads
        // them through getIntProperty.
        BatteryManager batteryManager = RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        // Negative microamps: Utils.getCurrentAmpeCharge divides by 1000 and gets -350, which
        // BatteryInfoParser would label "Not Charging".
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -350000);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is read from the package manager, so the test follows the manifest.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs queued main-thread work, delayed posts included, up to seven seconds of simulated
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The intent the launcher started, so MainActivity gets the same extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        String[] pages = {"phone", "accessories", "history"};
        for (int i = 0; i < pages.length; i++) {
            // false skips the page animation, so the idle that follows only has to settle layout.
            main.getmPagerManager().getViewPager().setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(root, pages[i] + ".png");
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation for the same reason.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(root, "drawer.png");
    }

    private static void save(View root, String name) throws IOException {
        // At xhdpi, density 2, the 360x640 dp screen is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels rather than a blank image.
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", name);
        // Creates target/screens on first use; the path is relative to the working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality of 100 is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
