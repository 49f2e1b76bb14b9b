/*
 * Names the charge history table and its columns; ChargedHistory inherits _ID from BaseColumns,
 * which DBHelper uses as the primary key.
 */
package com.valmeren.bluetoothbattery.db;

import android.provider.BaseColumns;

public class DBTable {
    public static class ChargedHistory implements BaseColumns {
        public static final String TABLE_NAME = "CHARGE_HISTORY";
        public static final String START_TIME_CHARGE = "_start_time_charge";
        public static final String END_TIME_CHARGE = "_end_time_charge";
        public static final String START_PERCENT = "_start_percent";
        public static final String END_PERCENT = "_end_percent";
    }
}
