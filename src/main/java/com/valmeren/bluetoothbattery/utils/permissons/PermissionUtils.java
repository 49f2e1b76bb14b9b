/*
 * Two permission helpers: checkNotification answers at once without a prompt, and with builds a
 * fluent request that ask sends and that completes when the activity forwards its
 * onRequestPermissionsResult. Call request and onAllGranted before ask, since ask sends whatever
 * permissions are set at that moment. The same object has to get the result, because it holds the
 * request code and the grant work.
 */
package com.valmeren.bluetoothbattery.utils.permissons;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.valmeren.bluetoothbattery.Task;

public class PermissionUtils {

    /**
     * Calls back with whether notifications may be posted: enabled for the app and, from SDK 33,
     * POST_NOTIFICATIONS granted.
     */
    public static void checkNotification(Activity activity, Task<Boolean> task) {
        // Below SDK 33 the permission does not exist, so only the app-level switch counts.
        boolean allowed = NotificationManagerCompat.from(activity).areNotificationsEnabled()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
        // Called synchronously, before this method returns.
        task.callback(allowed);
    }

    public static PermissionRequestObject with(Activity activity) {
        return new PermissionRequestObject(activity);
    }

    /**
     * One runtime permission request; the activity hands its result to onRequestPermissionsResult.
     */
    public static class PermissionRequestObject {
        private final Activity activity;
        private String[] permissions;
        private Func grantFunc;
        private int requestCode;

        PermissionRequestObject(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequestObject request(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequestObject onAllGranted(Func grantFunc) {
            this.grantFunc = grantFunc;
            return this;
        }

        public PermissionRequestObject ask(int requestCode) {
            this.requestCode = requestCode;
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return this;
        }

        /**
         * Runs the grant work when the result is for this request and every permission in it was
         * granted.
         */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result means the request was interrupted, so nothing runs.
            if (requestCode != this.requestCode || grantResults.length == 0) {
                return;
            }
            // One denial anywhere stops the grant work, and there is no callback for denial.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (grantFunc != null) {
                grantFunc.call();
            }
        }
    }
}
