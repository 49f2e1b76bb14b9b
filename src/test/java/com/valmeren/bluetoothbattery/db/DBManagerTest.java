/*
 * Checks DBManager's charge history. queryDB returns only the last ten sessions, oldest first, and
 * getIdHasEndPercentEqualsZero finds the session that is still open.
 */
package com.valmeren.bluetoothbattery.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void historyKeepsTheLastTenSessionsOldestFirst() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.openDB();
        // Session i has a start percent of i, stored in column 3. With twelve inserted, the first
        // row reads 3, so sessions 1 and 2 were dropped, and the last row reads 12.
        for (int i = 1; i <= 12; i++) {
            db.insertDB(String.valueOf(i * 1000L), String.valueOf(i * 2000L), i, i + 50);
        }
        Cursor cursor = db.queryDB();
        assertEquals(10, cursor.getCount());
        assertEquals(3, cursor.getInt(3));
        cursor.moveToLast();
        assertEquals(12, cursor.getInt(3));
        db.closeDB();
    }

    @Test
    public void openSessionIsTheRowWithoutAnEndPercent() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.openDB();
        db.insertDB("1000", "2000", 20, 80);
        // The result is 0 when no row has an end percent of 0. Inserting one with end 0 makes its
        // id the result, and updateHistory setting 70 brings the result back to 0.
        assertEquals(0, db.getIdHasEndPercentEqualsZero());
        long open = db.insertDB("3000", "0", 30, 0);
        assertEquals(open, db.getIdHasEndPercentEqualsZero());
        db.updateHistory((int) open, "4000", 70);
        assertEquals(0, db.getIdHasEndPercentEqualsZero());
        db.closeDB();
    }
}
