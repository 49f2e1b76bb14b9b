/*
 * Lists the device's stored charging sessions in a RecyclerView under a total-charge count. Each
 * load runs on a HistoryThread worker. Its callback copies the result into the adapter's list on
 * the UI thread. The view model comes from the hosting activity, so it is the same instance
 * PhoneBatteryFragment writes to when power is disconnected, and each new value it carries starts
 * another load. bindViews must run before init, because init hands the list and views that
 * bindViews creates to the adapter and layout manager.
 */
package com.valmeren.bluetoothbattery.ui.fragments.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.adapters.HistoryChargedAdapter;
import com.valmeren.bluetoothbattery.base.BaseFragment;
import com.valmeren.bluetoothbattery.models.ChargingHistory;
import com.valmeren.bluetoothbattery.ui.fragments.viewmodels.UpdateHistoryViewModel;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;

import java.util.ArrayList;

public class ChargingHistoryFragment extends BaseFragment implements HistoryThread.Callback {
    private UpdateHistoryViewModel historyViewModel;
    private TextView tvTotalCharges;
    private ArrayList<ChargingHistory> chargingHistoryArrayList;
    private HistoryChargedAdapter historyChargedAdapter;
    private RecyclerView rcvHistoryBattery;
    private HistoryThread historyThread;

    public static ChargingHistoryFragment newInstance() {
        Bundle args = new Bundle();
        ChargingHistoryFragment fragment = new ChargingHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to requireActivity() rather than to this fragment is what lets a
        // value set by another fragment of the same activity reach the observer in onUpdate.
        historyViewModel = ViewModelProviders.of(requireActivity()).get(UpdateHistoryViewModel.class);
    }

    @Override
    protected void onCreateView(View view, Bundle savedInstanceState) {
        init();
        loadHistory();
        onUpdate();
    }

    @Override
    protected void bindViews() {
        chargingHistoryArrayList = new ArrayList<>();
        tvTotalCharges = findViewById(R.id.tv_total_charged);
        rcvHistoryBattery = findViewById(R.id.rcv_history);
    }

    private void init() {
        historyThread = new HistoryThread(activity);
        // The total is read only once, here. Reloads triggered later refresh the list but not this
        // count.
        tvTotalCharges.setText(BatteryUtil.getTotal() + " times");
        historyChargedAdapter = new HistoryChargedAdapter(chargingHistoryArrayList, activity);
        rcvHistoryBattery.setLayoutManager(new LinearLayoutManager(activity));
        rcvHistoryBattery.setAdapter(historyChargedAdapter);

    }

    private void onUpdate() {
        // The observer is tied to the view's lifecycle owner, so it stops receiving updates once
        // this fragment's view is destroyed.
        historyViewModel.getUpDate().observe(getViewLifecycleOwner(), s -> {
            loadHistory();
        });
    }

    public synchronized void loadHistory() {
        historyThread.loadHistory(this);
    }

    @Override
    public void onCallback(ArrayList<ChargingHistory> chargingHistories) {
        // The list is replaced on the UI thread, so the RecyclerView never sees it change
        // unannounced and overlapping reloads leave one copy of each row.
        activity.runOnUiThread(() -> {
            chargingHistoryArrayList.clear();
            chargingHistoryArrayList.addAll(chargingHistories);
            historyChargedAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_charged_history;
    }
}
