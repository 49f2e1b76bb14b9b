/*
 * Checks the charge-current readouts of the detect-charge dialog and of
 * BatteryChargeDetectionActivity. It sets BATTERY_PROPERTY_CURRENT_NOW in microamperes and
 * advances the main looper so that their periodic reads run.
 */
package com.valmeren.bluetoothbattery.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.activities.detections.BatteryChargeDetectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetectChargeDialogTest {
    private final BatteryManager batteryManager = RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class);

    private void current(int microAmperes) {
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmperes);
    }

    @Test
    public void dialogDetectsUntilTheCurrentPassesTenMilliamperes() {
        // 10,000 µA is 10 mA, which does not pass ten milliamperes, so the dialog keeps showing
        // "Detecting...".
        current(10_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showDialogDetectCharge();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_current_ma);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Detecting...", text.getText().toString());

        // 1,600,000 µA reads as 1600 mA and is labelled fast. Advancing three seconds lets the
        // next periodic read pick it up.
        current(1_600_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Current Charge: 1600mA (Fast Charging)", text.getText().toString());
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void chargingScreenReadsTheCurrentEveryThreeSecondsAndOpensTheMainScreen() {
        // 300 mA is labelled slow and, three seconds later, 900 mA is labelled normal; the exact
        // boundaries between labels are not pinned down here.
        current(300_000);
        BatteryChargeDetectionActivity screen = Robolectric.buildActivity(BatteryChargeDetectionActivity.class).setup().get();
        TextView text = screen.findViewById(R.id.tv_current_ma);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Current Charge: 300mA (Slow Charging)", text.getText().toString());
        current(900_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Current Charge: 900mA (Normal Charging)", text.getText().toString());

        // Tapping the content opens MainActivity and finishes the charging screen.
        screen.findViewById(R.id.rl_content_view).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
