/*
 * Defines the charge history database file and creates its single table the first time the file is
 * opened; version changes leave the schema as it is.
 */
package com.valmeren.bluetoothbattery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmeren.bluetoothbattery.db.DBTable.ChargedHistory;

/**
 * Description : Developer create table
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Description : DATATYPE
     */
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    private static final String DATABASE_NAME = "history_charge.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Builds a create statement for a table with an INTEGER primary key _id, two TEXT time columns
     * and two INTEGER percent columns; an INTEGER primary key lets SQLite assign _id on insert.
     */
    private static final String CREATE_HISTORY_CHARGE_TABLE =
            " create table " + DBTable.ChargedHistory.TABLE_NAME +
                    " (" + ChargedHistory._ID + INTEGER_TYPE + " primary key," +
                    ChargedHistory.START_TIME_CHARGE + TEXT_TYPE + COMMA_SEP +
                    ChargedHistory.END_TIME_CHARGE + TEXT_TYPE + COMMA_SEP +
                    ChargedHistory.START_PERCENT + INTEGER_TYPE + COMMA_SEP +
                    ChargedHistory.END_PERCENT + INTEGER_TYPE + " )";
    private static final String TAG = DBHelper.class.getSimpleName();

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_HISTORY_CHARGE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a version downgrade;
     * both directions now do nothing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
