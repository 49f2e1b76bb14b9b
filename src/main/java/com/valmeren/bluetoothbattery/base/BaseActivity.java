/*
 * Gives every activity a fixed startup sequence: onCreate sets the layout, opens and closes the
 * database once, then calls the subclass hooks createView, bindViews, init and actions in that
 * order.
 */
package com.valmeren.bluetoothbattery.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valmeren.bluetoothbattery.db.DBManager;

/**
 * Description : Activity Base
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void actions();

    protected abstract void bindViews();

    protected abstract int getLayoutActivityResource();

    protected abstract void init();

    protected abstract void createView(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutActivityResource());
        initDb();
        createView(savedInstanceState);
        bindViews();
        init();
        actions();
    }

    // Initialize database
    private void initDb() {
        DBManager dbManager = new DBManager(this);
        // Opening forces DBHelper to create the table on first run; the connection is closed
        // straight after.
        dbManager.openDB();
        dbManager.closeDB();
    }
}
