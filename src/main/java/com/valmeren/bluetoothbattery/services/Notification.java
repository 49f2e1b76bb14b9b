/*
 * Posts and refreshes an ongoing foreground notification that shows the battery level and charge
 * current in a custom layout. onStartNotification must run first: on Android O and later it
 * creates a silent, low-importance channel, and it stores the RemoteViews, builder and manager in
 * static fields that the other methods share. updateNotificationText edits those same views and
 * reposts the builder under ID 1, and onDestroyNotification cancels ID 1.
 */
package com.valmeren.bluetoothbattery.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;
import com.valmeren.bluetoothbattery.utils.Utils;

public class Notification {
    private static RemoteViews notificationLayout;
    private static NotificationCompat.Builder builder;
    private static NotificationManager notificationManager;

    public static void onStartNotification(Service service) {

        // Wraps an empty Intent; FLAG_IMMUTABLE is set because Android 12 and later require each
        // PendingIntent to state its mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Object object = service.getSystemService(Context.NOTIFICATION_SERVICE);
        // On a first call, returning here leaves the static fields null, so later updates change
        // nothing.
        if (object == null) {
            return;
        }
        notificationManager = (NotificationManager) object;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This ID must match the one given to the builder and to setChannelId below, or the
            // notification has no channel.
            String channelId = "345";
            CharSequence channelName = service.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_MIN;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(false);

            notificationChannel.setLightColor(ContextCompat.getColor(service, R.color.colorPrimary));
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Kept in a static field so updateNotificationText changes the very views the builder
        // already holds.
        notificationLayout = new RemoteViews(service.getPackageName(), R.layout.notification_battery);

        builder = new NotificationCompat.Builder(service.getApplicationContext(), "345");

// Apply the layout to the Notification
        builder.setCustomContentView(notificationLayout).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(false).setContentTitle(service.getResources().getString(R.string.app_name)).setOngoing(true).setChannelId("345").setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(pendingIntent);

// Notification ID cannot be 0.
        service.startForeground(1, builder.build());
    }


    public static void updateNotificationText(Service service, int level) {
        if (notificationLayout != null) {

            // For example, level 57 shows as "57%".
            notificationLayout.setTextViewText(R.id.tv_battery, level + "%");
            if (BatteryUtil.isCharge()) {
                // Math.abs drops whatever sign the reading has, so the sign comes only from the
                // charge state: a reading of 450 shows as 450mA while charging and -450mA
                // otherwise.
                notificationLayout.setTextViewText(R.id.tv_current_ampe, Math.abs(Utils.getCurrentAmpeCharge()) + "mA");


            } else {
                notificationLayout.setTextViewText(R.id.tv_current_ampe, "-" + Math.abs(Utils.getCurrentAmpeCharge()) + "mA");

            }
        }

        if (notificationManager != null) {
            // Reposting under the same ID 1 replaces the visible notification with the rebuilt
            // views.
            service.startForeground(1, builder.build());
        }
    }

    public static void onDestroyNotification(Context context) {
        // Fetches its own manager instead of the static one, so cancelling works even if
        // onStartNotification never ran.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }
}
