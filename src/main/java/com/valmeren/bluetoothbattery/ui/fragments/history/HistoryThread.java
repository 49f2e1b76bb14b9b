/*
 * Reads every charging-history row from the database on a new background thread and turns each row
 * into a ChargingHistory with formatted times. It then adds a leading entry for the current
 * battery level and hands the list to the callback. The callback runs on that worker thread, so
 * callers must move to the UI thread themselves, as ChargingHistoryFragment does.
 */
package com.valmeren.bluetoothbattery.ui.fragments.history;

import android.content.Context;
import android.database.Cursor;

import com.valmeren.bluetoothbattery.db.DBManager;
import com.valmeren.bluetoothbattery.models.ChargingHistory;
import com.valmeren.bluetoothbattery.ui.fragments.phone.PhoneBatteryFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class HistoryThread {
    private Context context;

    public HistoryThread(Context context) {
        this.context = context;
    }

    public void loadHistory(final Callback listener) {
        new Thread(() -> {
            // Gives strings like "05 Mar 14:30". English locale keeps month names fixed regardless
            // of the device language. Each load has its own, as SimpleDateFormat isn't thread-safe.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm", Locale.ENGLISH);
            final ArrayList<ChargingHistory> list = new ArrayList<>();
            DBManager dbManager = new DBManager(context);
            dbManager.openDB();
            // Columns are read by position: id, then start and end times as milliseconds that
            // SimpleDateFormat turns into dates, then start and end percentages.
            Cursor cursor = dbManager.queryDB();
            for (int i = 0; i < cursor.getCount(); i++) {
                ChargingHistory chargingHistory = new ChargingHistory();
                chargingHistory.setId(cursor.getInt(0));
                chargingHistory.setStartTime(sdf.format(cursor.getLong(1)));
                chargingHistory.setEndTime(sdf.format(cursor.getLong(2)));
                chargingHistory.setStartPercent(cursor.getInt(3));
                chargingHistory.setEndPercent(cursor.getInt(4));
                // Only the first row read hides its line. After the reverse below, that row
                // becomes the last item.
                if (i == 0) {
                    chargingHistory.setHideLine(true);
                }
                list.add(chargingHistory);
                cursor.moveToNext();
            }
            cursor.close();
            // Example: rows A, B and C give [A, B, C, start], which reverses to [start, C, B, A],
            // so the current-level entry heads the list.
            list.add(new ChargingHistory("start",
                    PhoneBatteryFragment.getBatteryPercentage(context)));
            Collections.reverse(list);
            listener.onCallback(list);
            // The database closes only after the callback returns. The callback works on the list
            // already built, not on the cursor.
            dbManager.closeDB();
        }).start();
    }

    public interface Callback {
        void onCallback(ArrayList<ChargingHistory> chargingHistories);
    }

}
