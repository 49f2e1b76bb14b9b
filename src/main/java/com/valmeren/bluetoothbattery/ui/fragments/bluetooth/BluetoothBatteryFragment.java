/*
 * Lists Bluetooth devices with their battery levels. When the view is created, the fragment
 * registers a Bluetooth broadcast receiver and builds the list and adapter. If permissions are
 * held, it calls getBLE, and otherwise it shows a grant panel. getBLE has two sources of entries:
 * devices with a live GATT connection are handed to BLEConnectHelper, which reports back through
 * onSuccess or onFailure, and bonded devices are read directly. Both paths append to the same
 * bleInFoArrayList and push it to the adapter.
 */
package com.valmeren.bluetoothbattery.ui.fragments.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.adapters.BluetoothInFoAdapter;
import com.valmeren.bluetoothbattery.base.BaseFragment;
import com.valmeren.bluetoothbattery.helpers.bluetooths.BLEConnectHelper;
import com.valmeren.bluetoothbattery.models.BLEInFo;
import com.valmeren.bluetoothbattery.permission.PermissionUtil;
import com.valmeren.bluetoothbattery.receivers.BluetoothConnectedReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BluetoothBatteryFragment extends BaseFragment implements BLEConnectHelper.BluetoothDataCallback {

    /**
     * Created in bindViews with this fragment as its callback target, so connection results come
     * back through onSuccess and onFailure.
     */
    private BLEConnectHelper mBLEConnectHelper;

    private BluetoothInFoAdapter bluetoothInFoAdapter;

    private static final String TAG = "BluetoothBatteryFragmen";
    private RecyclerView rcvBluetooth;

    private BluetoothConnectedReceiver bluetoothConnectedReceiver;

    private TextView tvNoDevice;
    private LinearLayout lnGrantPermission;

    private TextView tvGrantPermission;
    /**
     * Created in initRecyclerView and given to the adapter. getBLE clears it, and getBLE and both
     * callbacks append to this same instance.
     */
    private ArrayList<BLEInFo> bleInFoArrayList;
    private static final String ACTION_BATTERY_LEVEL_CHANGED = "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED";
    private static final String EXTRA_BATTERY_LEVEL = "android.bluetooth.device.extra.BATTERY_LEVEL";

    public static BluetoothBatteryFragment newInstance() {
        Bundle args = new Bundle();
        BluetoothBatteryFragment fragment = new BluetoothBatteryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_bluetooth_battery;
    }

    @Override
    protected void bindViews() {
        rcvBluetooth = findViewById(R.id.rcv_bluetooth);
        rcvBluetooth.setVisibility(View.VISIBLE);
        tvNoDevice = findViewById(R.id.tv_no_device);
        lnGrantPermission = findViewById(R.id.ln_permission);
        tvGrantPermission = findViewById(R.id.tv_open_setting);
        // API 31 and above uses the permissions2 set. Both branches use request code 9999, which
        // onRequestPermissionsResult checks.
        tvGrantPermission.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestPermissions(PermissionUtil.permissions2, 9999);
            } else {
                requestPermissions(PermissionUtil.permissions, 9999);
            }
        });
        mBLEConnectHelper = new BLEConnectHelper(activity,this);
    }

    @Override
    protected void onCreateView(View view, Bundle savedInstanceState) {
        setBluetoothConnectedReceiver();
        // This must run before getBLE, because getBLE clears and fills the list that this call
        // creates.
        initRecyclerView();
        if (PermissionUtil.isPermission(activity)){
            getBLE();
            lnGrantPermission.setVisibility(View.GONE);
        } else {
            lnGrantPermission.setVisibility(View.VISIBLE);
            // The "no device" text is hidden while the grant panel shows, so the two messages
            // never appear together.
            tvNoDevice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9999) {
            // The results array can be empty when the permission prompt is cancelled, and then
            // nothing is reloaded.
            if (grantResults.length > 0) {
                // The first non-denied entry triggers one reload; the rest add nothing, so each
                // device is connected to once.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_DENIED) {
                        Log.e(TAG, "onRequestPermissionsResult: ");
                        getBLE();
                        lnGrantPermission.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the device list from scratch. Entries for GATT-connected devices come later through
     * the helper callbacks, and bonded devices are added here right away.
     */
    public void getBLE() {
        bleInFoArrayList.clear();
        BluetoothManager  bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // Only devices with a live GATT (Bluetooth LE) connection are returned here, and each one
        // gets a connection attempt through the helper.
        List<BluetoothDevice> bluetoothDevices = bluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
            mBLEConnectHelper.connect(bluetoothDevice);
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Every bonded device gets an entry, whether or not it is connected at the moment.
        for (BluetoothDevice pairedDevice : mBluetoothAdapter.getBondedDevices()) {
            try {
                // hidden API, reached through reflection
                Method getBatteryLevelMethod = pairedDevice.getClass().getMethod("getBatteryLevel");
                int batLevel = (int) getBatteryLevelMethod.invoke(pairedDevice);
                // A level of -1 means no battery value is available, so the entry reads "Unknown";
                // a level of 80 reads "80%".
                if (batLevel != -1) {
                    BLEInFo bleInFo = new BLEInFo();
                    bleInFo.setBatteryLevel(batLevel);
                    bleInFo.setBattery(batLevel + "%");
                    bleInFo.setBluetoothDevice(pairedDevice);
                    bleInFo.setDeviceName(pairedDevice.getName());
                    bleInFoArrayList.add(bleInFo);
                    bluetoothInFoAdapter.updateList(bleInFoArrayList);
                } else {
                    BLEInFo bleInFo = new BLEInFo();
                    bleInFo.setBatteryLevel(batLevel);
                    bleInFo.setBattery("Unknown");
                    bleInFo.setBluetoothDevice(pairedDevice);
                    bleInFo.setDeviceName(pairedDevice.getName());
                    bleInFoArrayList.add(bleInFo);
                    bluetoothInFoAdapter.updateList(bleInFoArrayList);
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        // This visibility covers only bonded-device entries; each later callback works it out
        // again once GATT results are added.
        if (bleInFoArrayList != null) {
            if (bleInFoArrayList.size() > 0) {
                tvNoDevice.setVisibility(View.GONE);
            } else {
                tvNoDevice.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRecyclerView() {
        bleInFoArrayList = new ArrayList<>();
        // The adapter holds this list instance, and later updateList calls pass the same object
        // back to it.
        bluetoothInFoAdapter = new BluetoothInFoAdapter(bleInFoArrayList, activity);
        rcvBluetooth.setLayoutManager(new LinearLayoutManager(activity));
        rcvBluetooth.setAdapter(bluetoothInFoAdapter);
    }

    private void setBluetoothConnectedReceiver() {
        // One receiver for the fragment's life, though its view may be created again.
        if (bluetoothConnectedReceiver != null) {
            return;
        }
        bluetoothConnectedReceiver = new BluetoothConnectedReceiver();
        // Listens for adapter on/off, discovery start and finish, scan-mode changes, and device
        // link connect and disconnect.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        activity.registerReceiver(bluetoothConnectedReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in setBluetoothConnectedReceiver.
        activity.unregisterReceiver(bluetoothConnectedReceiver);
    }

    @Override
    public void onSuccess(BLEInFo bleInFo) {
        if (bleInFo != null) {
            bleInFoArrayList.add(bleInFo);
            activity.runOnUiThread(() -> {
                bluetoothInFoAdapter.updateList(bleInFoArrayList);
            });
        }
        if (bleInFoArrayList != null) {
            if (bleInFoArrayList.size() > 0) {
                tvNoDevice.setVisibility(View.GONE);
            } else {
                tvNoDevice.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFailure(BLEInFo bleInFo) {
        if (bleInFo.getBluetoothDevice() != null) {
            bleInFoArrayList.add(bleInFo);
            activity.runOnUiThread(() -> {
                bluetoothInFoAdapter.updateList(bleInFoArrayList);
            });
        }
        if (bleInFoArrayList != null) {
            if (bleInFoArrayList.size() > 0) {
                tvNoDevice.setVisibility(View.GONE);
            } else {
                tvNoDevice.setVisibility(View.VISIBLE);
            }
        }
    }
}
