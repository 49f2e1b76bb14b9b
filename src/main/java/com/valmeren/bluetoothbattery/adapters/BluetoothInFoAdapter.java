/*
 * Shows one card per BLEInFo in a RecyclerView: name, battery, last charge, a fixed Paired status,
 * a progress ring, the connection type, the MAC address, and serial, version and RSSI rows that
 * appear only when their values are present. The device icon is chosen from the device's Bluetooth
 * class, and for audio and uncategorized classes also from keywords in its name. Callers swap in a
 * new list through updateList, which redraws every row. The same Context inflates layouts and
 * drives Glide loads.
 */
package com.valmeren.bluetoothbattery.adapters;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.models.BLEInFo;
import com.valmeren.bluetoothbattery.widgets.CircleSeekBar;

import java.util.ArrayList;

@SuppressLint("NotifyDataSetChanged")
public class BluetoothInFoAdapter extends RecyclerView.Adapter<BluetoothInFoAdapter.ItemViewHolder> {
    private static final String TAG = "BluetoothInFoAdapter";
    private Context context;
    /**
     * Holds the caller's list by reference, so changes made to it elsewhere show up only once the
     * adapter is told to refresh.
     */
    private ArrayList<BLEInFo> bleInFoArrayList;

    public BluetoothInFoAdapter(ArrayList<BLEInFo> bleInFoArrayList, Context context) {
        this.bleInFoArrayList = bleInFoArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_bluetooth_info, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        BLEInFo bleInFo = bleInFoArrayList.get(position);

        holder.tvDeviceName.setText(bleInFo.getDeviceName());
        // Appending an empty string turns the value into text, so a numeric battery value is shown
        // as digits rather than read by setText as a string resource id.
        holder.tvBattery.setText(bleInFo.getBattery() + "");

        // Last Charge
        if (bleInFo.getLastCharge() == null || bleInFo.getLastCharge().equals("")) {
            holder.tvLastCharge.setText("Unknown");
        } else {
            holder.tvLastCharge.setText(bleInFo.getLastCharge() + "");
        }
        // The status text is the same for every row.
        holder.tvStatus.setText("Paired");
        // The ring shows getBatteryLevel, a separate getter from the battery text above.
        holder.circleSeekBar.setProgressDisplay(bleInFo.getBatteryLevel());
        holder.tvDeviceType.setText(deviceType(bleInFo.getBluetoothDevice().getType()));

        // Each optional row sets visibility in both branches because holders are recycled; without
        // the GONE branch a row could keep the serial of a device shown earlier.
        if (bleInFo.getSerialNumber() != null) {
            holder.lnSerial.setVisibility(View.VISIBLE);
            holder.tvSerial.setText(bleInFo.getSerialNumber() + "");
        } else {
            holder.lnSerial.setVisibility(View.GONE);
        }

        //  Software Version
        if (bleInFo.getSoftwareVersion() != null) {
            holder.lnVersion.setVisibility(View.VISIBLE);
            holder.tvSoftWareVersion.setText(bleInFo.getSoftwareVersion() + "");
        } else {
            holder.lnVersion.setVisibility(View.GONE);
        }

        // RSSI
        if (bleInFo.getRssi() != 0) {
            holder.tvRssi.setText(bleInFo.getRssi() + "dBm");
            holder.lnRssi.setVisibility(View.VISIBLE);
        } else {
            holder.lnRssi.setVisibility(View.GONE);
        }

        //Mac Address
        holder.tvMacAddress.setText(bleInFo.getBluetoothDevice().getAddress() + "");

        // The icon is set last and loaded through Glide, so it may appear after the text fields.
        setIconBluetooth(holder, bleInFo);

    }

    /**
     * Matches the full device class from getDeviceClass, then checks lowercased name keywords, so
     * matching ignores case: a headphones-class device named "Kitchen Speaker" gets the speaker
     * icon, and the same class named "Buds" gets the earpod icon.
     */
    private void setIconBluetooth(ItemViewHolder holder, BLEInFo bleInFo) {
        // Check Class Bluetooth
        int deviceClass = bleInFo.getBluetoothDevice().getBluetoothClass().getDeviceClass();
        switch (deviceClass) {
            // Audio
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                if (bleInFo.getDeviceName().toLowerCase().contains("speaker")) {
                    loadImage(R.drawable.ic_speeaker, holder.imgTypeOfDevice);
                } else {
                    loadImage(R.drawable.ic_earpod, holder.imgTypeOfDevice);
                }
                break;
            // Uncategorized
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                if (bleInFo.getDeviceName().toLowerCase().contains("band")) {
                    loadImage(R.drawable.ic_band, holder.imgTypeOfDevice);
                } else if (bleInFo.getDeviceName().toLowerCase().contains("watch")) {
                    loadImage(R.drawable.ic_smartwatch, holder.imgTypeOfDevice);
                } else if (bleInFo.getDeviceName().toLowerCase().contains("speaker")) {
                    loadImage(R.drawable.ic_speeaker, holder.imgTypeOfDevice);
                } else {
                    loadImage(R.drawable.ic_default_accessory, holder.imgTypeOfDevice);
                }
                break;
            // Health
            case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
            case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
            case BluetoothClass.Device.HEALTH_GLUCOSE:
            case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
            case BluetoothClass.Device.HEALTH_PULSE_RATE:
            case BluetoothClass.Device.HEALTH_THERMOMETER:
                loadImage(R.drawable.ic_heath_device, holder.imgTypeOfDevice);
                break;
            // Speaker
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                loadImage(R.drawable.ic_speeaker, holder.imgTypeOfDevice);
                break;
            // Any class not listed above, such as a phone or computer, falls back to the generic
            // accessory icon.
            default:
                loadImage(R.drawable.ic_default_accessory, holder.imgTypeOfDevice);
                break;
        }
    }

    private void loadImage(int id, ImageView imgView) {
        // Both memory and disk caching are turned off, so each bind decodes the drawable again
        // instead of reusing a cached bitmap.
        Glide.with(context).load(id).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgView);
    }

    // Update List
    public void updateList(ArrayList<BLEInFo> bleInFoArrayList) {
        // Replaces the whole list and redraws every visible row; there are no per-item change
        // notices, so no row animations run.
        this.bleInFoArrayList = bleInFoArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bleInFoArrayList.size();
    }

    /**
     * Looks up each child view once when a row is inflated, so binding only sets values on views
     * it already holds.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDeviceName;      //  Device Name ( iphone,airpod, etc)
        private TextView tvLastCharge;      //  Hours Last Charge: Unknown
        private CircleSeekBar circleSeekBar;
        private TextView tvStatus;          //  Status: Paired
        private TextView tvBattery;         //  Battery: %
        private TextView tvDeviceType;      //  Device Type
        private TextView tvMacAddress;      //  Mac Address
        private TextView tvSerial;          //  Serial Number
        private TextView tvSoftWareVersion;         //  Software Version
        private TextView tvRssi;                    // RSSI
        private ImageView imgTypeOfDevice;          //  Image Bluetooth Type
        private LinearLayout lnStatus, lnSerial, lnMac, lnVersion, lnRssi, lnDeviceType, lnLastCharge;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvLastCharge = itemView.findViewById(R.id.tv_hour_last_charge);
            circleSeekBar = itemView.findViewById(R.id.progressbar_battery_level_bluetooth);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvBattery = itemView.findViewById(R.id.tv_battery);
            tvDeviceType = itemView.findViewById(R.id.tv_device_type);
            imgTypeOfDevice = itemView.findViewById(R.id.img_type_of_device);
            tvMacAddress = itemView.findViewById(R.id.tv_mac_address);
            tvSerial = itemView.findViewById(R.id.tv_serial_number);
            tvSoftWareVersion = itemView.findViewById(R.id.tv_version);
            tvRssi = itemView.findViewById(R.id.tv_rssi);
            lnStatus = itemView.findViewById(R.id.ln_status);
            lnSerial = itemView.findViewById(R.id.ln_serial);
            lnMac = itemView.findViewById(R.id.ln_mac);
            lnVersion = itemView.findViewById(R.id.ln_version);
            lnRssi = itemView.findViewById(R.id.ln_rssi);
            lnDeviceType = itemView.findViewById(R.id.ln_device_type);
            lnLastCharge = itemView.findViewById(R.id.ln_last_charge);
        }
    }

    // Device type: Classic, Low Energy or Dual
    private String deviceType(int type) {
        // Any other value, including DEVICE_TYPE_UNKNOWN, shows "Unknown".
        switch (type) {
            // Compares the value from BluetoothDevice.getType with the platform's type constants.
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "Classic";
            case BluetoothDevice.DEVICE_TYPE_LE:
                return "Low Energy";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "Dual";
            default:
                return "Unknown";
        }
    }

}
