/*
 * Wraps the charge history table: it inserts a session with start and end times and percents,
 * finds a row whose end percent is still 0, updates that row's end values, and reads the latest
 * ten rows. Every query goes through the shared static connection, and the transaction methods
 * just forward to it.
 */
package com.valmeren.bluetoothbattery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.valmeren.bluetoothbattery.db.DBTable.ChargedHistory;

/**
 * The connection is static, so all instances share the database opened or passed in last. On a
 * context-built instance call openDB before any query and closeDB after.
 */
public class DBManager {
    private static final String TAG = DBManager.class.getSimpleName();
    /**
     * Set only by openDB; closeDB needs it, so closeDB works only on an instance that called
     * openDB.
     */
    private DBHelper mDBHelper;
    /**
     * Description : Database connection
     */
    private static SQLiteDatabase db;

    /**
     * Description : Context
     */
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public DBManager(SQLiteDatabase db) {
        DBManager.db = db;
    }

    /**
     * Method open database
     *
     * @throws SQLiteException
     */
    public void openDB() throws SQLiteException {
        mDBHelper = new DBHelper(context);
        db = mDBHelper.getWritableDatabase();
    }

    /**
     * Method check is open.
     */
    public boolean isOpen() {
        // Reads the static connection, so this reports whichever database was set last, not
        // necessarily this instance's.
        return db.isOpen();
    }

    /**
     * Method close database.
     */
    public void closeDB() {
        // Closing the helper also closes the database it handed to openDB.
        mDBHelper.close();
    }

    /**
     * Method begin transaction database.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * set transaction is success.
     */
    public void setTransactionSuccessful() {
        // Must come before endTransaction for the work to commit; without it, endTransaction rolls
        // back.
        db.setTransactionSuccessful();
    }

    /**
     * Method end transaction database.
     */
    public void endTransaction() {
        db.endTransaction();
    }

    private ContentValues createHistoryValue(String timeStart, String timeEnd, int startPercent, int endPercent) {
        ContentValues values = new ContentValues();
        values.put(ChargedHistory.START_TIME_CHARGE, timeStart);
        values.put(ChargedHistory.END_TIME_CHARGE, timeEnd);
        values.put(ChargedHistory.START_PERCENT, startPercent);
        values.put(ChargedHistory.END_PERCENT, endPercent);
        return values;
    }

    /**
     * Returns the new row id, or -1 if SQLite's insert fails.
     */
    public long insertDB(String timeStart, String timeEnd, int startPercent, int endPercent) {
        ContentValues values = createHistoryValue(timeStart, timeEnd, startPercent, endPercent);
        return db.insert(ChargedHistory.TABLE_NAME, null, values);
    }

    /**
     * Returns the last 10 history rows in ascending id order.
     */
    public Cursor queryDB() {
        // The inner query takes the ten highest ids and the outer one re-sorts them, so with ids 1
        // to 15 the cursor holds 6 to 15 in that order.
        String sql = "SELECT * FROM (SELECT * FROM " + ChargedHistory.TABLE_NAME + " ORDER BY " + ChargedHistory._ID + " DESC LIMIT 10)" + "ORDER BY " + ChargedHistory._ID + " ASC;";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // The cursor is left on its first row, or past the end when the table is empty; the
            // caller must close it.
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns the id of the first row whose end percent is 0, or 0 when no row matches; assigned
     * ids start at 1, so 0 marks no match.
     */
    public int getIdHasEndPercentEqualsZero() {
        int id = 0;
        String sql = "Select " + ChargedHistory._ID + " from " + ChargedHistory.TABLE_NAME + " where " + ChargedHistory.END_PERCENT + " ='" + 0 + "'";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id;
    }

    public void updateHistory(int id, String timeEnd, int percentEnd) {
        String query = "update " + ChargedHistory.TABLE_NAME + " set " + ChargedHistory.END_TIME_CHARGE + " = ?, " + ChargedHistory.END_PERCENT + " = ?" +
                " where " + ChargedHistory._ID + " = ?";
        SQLiteStatement statement = db.compileStatement(query);
        // String.valueOf turns a null timeEnd into the text null, since bindString rejects null.
        statement.bindString(1, String.valueOf(timeEnd));
        statement.bindLong(2, percentEnd);
        statement.bindLong(3, id);
        statement.executeUpdateDelete();
    }
}
