/*
 * Lists apps with their name, total use time and icon. Each row's time comes from
 * Utils.convertTimes and its icon is loaded through Glide. updateAdapter replaces the list the
 * adapter reads and redraws every row, so later lookups by position use the new list.
 */
package com.valmeren.bluetoothbattery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.models.TimeUsed;
import com.valmeren.bluetoothbattery.utils.Utils;

import java.util.ArrayList;

public class TimeUsageAppAdapter extends RecyclerView.Adapter<TimeUsageAppAdapter.ItemViewHolder> {
    private static final String TAG = "TimeUsageAppAdapter";

    private Context context;
    /**
     * Kept by reference, so edits made to this list by the caller show up only after a refresh.
     */
    private ArrayList<TimeUsed> timeUsedArrayList;

    public TimeUsageAppAdapter(ArrayList<TimeUsed> timeUsedArrayList, Context context) {
        this.timeUsedArrayList = timeUsedArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so no view-type override is needed.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_time_used_app, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        TimeUsed timeUsed = timeUsedArrayList.get(position);
        holder.tvAppName.setText(timeUsed.getAppName());
        // The total is narrowed to int before formatting, so values outside int range do not
        // survive the cast.
        holder.tvTotalUsage.setText(Utils.convertTimes((int) timeUsed.getTotalTime()));
        // Glide loads whatever getIconApp returns into the row's image view off the main thread
        // with its default caching, unlike the no-cache loads in BluetoothInFoAdapter.
        Glide.with(context).load(timeUsed.getIconApp()).into(holder.imgIcon);
    }

    /**
     * The new list replaces the old one, and notifyDataSetChanged rebinds all visible rows without
     * per-item animations.
     */
    public void updateAdapter(ArrayList<TimeUsed> timeUsedArrayList) {
        this.timeUsedArrayList = timeUsedArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return timeUsedArrayList.size();
    }

    /**
     * Finds the name, time and icon views once per inflated row so later binds reuse them.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAppName;
        private TextView tvTotalUsage;
        private ImageView imgIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAppName = itemView.findViewById(R.id.tv_app_name);
            tvTotalUsage = itemView.findViewById(R.id.tv_total_time_used);
            imgIcon = itemView.findViewById(R.id.img_icon_app);
        }
    }
}
