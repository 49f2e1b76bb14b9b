/*
 * Fills the per-app usage list on the phone screen from two chained tasks. UsageDailyTask produces
 * a UsageDaily, which is handed to a UsedTimeTask, and that task's result is appended to the
 * adapter's list. A progress bar shows from init until the second callback. The constructor runs
 * init before getApp, because getApp relies on the list, adapter and progress bar that init
 * creates.
 */
package com.valmeren.bluetoothbattery.ui.fragments.phone;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.adapters.TimeUsageAppAdapter;
import com.valmeren.bluetoothbattery.models.TimeUsed;
import com.valmeren.bluetoothbattery.models.UsageDaily;
import com.valmeren.bluetoothbattery.task.UsageDailyTask;
import com.valmeren.bluetoothbattery.task.UsedTimeTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimeUsedApp {

    private TimeUsageAppAdapter timeUsageAppAdapter;
    private RecyclerView rcvTimeUsedApp;
    private ProgressBar progressBar;
    private ArrayList<TimeUsed> timeUsedArrayList;
    private static final SimpleDateFormat sim = new SimpleDateFormat("dd/MM/yyyy");
    private static final String TAG = TimeUsedApp.class.getSimpleName();
    private Context context;
    private View view;

    public TimeUsedApp(View view, Context context) {
        this.context = context;
        this.view = view;
        init();
        getApp();
    }

    private void init() {
        timeUsedArrayList = new ArrayList<>();
        rcvTimeUsedApp = view.findViewById(R.id.rcv_runtime_app);
        // With nested scrolling off, the list scrolls along with its enclosing scroll container
        // rather than on its own.
        rcvTimeUsedApp.setNestedScrollingEnabled(false);
        progressBar = view.findViewById(R.id.progress_bar_load_app_usage);
        progressBar.setVisibility(View.VISIBLE);
        timeUsageAppAdapter = new TimeUsageAppAdapter(timeUsedArrayList, context);
        rcvTimeUsedApp.setLayoutManager(new LinearLayoutManager(context));
        rcvTimeUsedApp.setAdapter(timeUsageAppAdapter);

    }

    public void getApp() {
        // Clearing first means a repeated call rebuilds the rows from the next result instead of
        // adding to the old ones.
        timeUsedArrayList.clear();
        UsageDailyTask usageDailyTask = new UsageDailyTask(context, new UsageDailyTask.Callback() {
            @Override
            public void onCallback(UsageDaily usageDaily) {
                UsedTimeTask usedTimeTask = new UsedTimeTask(usageDaily, context, new UsedTimeTask.Callback() {
                    @Override
                    public void onCallback(ArrayList<TimeUsed> timeUsedList) {
                        // The progress bar is hidden only here, so it stays visible if either task
                        // never delivers a result.
                        progressBar.setVisibility(View.GONE);
                        timeUsedArrayList.addAll(timeUsedList);
                        timeUsageAppAdapter.updateAdapter(timeUsedArrayList);
                    }
                });
                usedTimeTask.execute();
            }
        });
        usageDailyTask.execute();
    }

}
