/*
 * Builds a charging-history list with two row layouts. getItemViewType picks the layout for each
 * position: an entry whose start time is the text "start" gets the last-item layout, and every
 * other entry gets the normal layout. onCreateViewHolder inflates the chosen layout, and
 * onBindViewHolder branches on the holder's class to fill it. Normal rows show a time range and a
 * percent range with a divider that each entry can hide. The last-item row shows only "Now:" with
 * a percent.
 */
package com.valmeren.bluetoothbattery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.models.ChargingHistory;

import java.util.ArrayList;

public class HistoryChargedAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and checked again in onCreateViewHolder; the two
     * values must stay distinct.
     */
    private static final int ITEM_TYPE = 1;
    private static final int LAST_TYPE = 2;
    private Context context;
    private ArrayList<ChargingHistory> chargingHistoryArrayList;

    public HistoryChargedAdapter(ArrayList<ChargingHistory> chargingHistoryArrayList, Context context) {
        this.chargingHistoryArrayList = chargingHistoryArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is always one of the two codes above.
        if (viewType == ITEM_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_history_charge, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == LAST_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_last_history_charge, parent, false);
            return new LastItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The position indexes the same list that getItemViewType checked, so the entry and
            // the holder type match.
            ChargingHistory chargingHistory = chargingHistoryArrayList.get(position);

            // An entry with start time 08:00, end time 09:30 and percents 20 and 80 shows "08:00
            // -- 09:30" and "20% -- 80%".
            itemViewHolder.tvTime.setText(chargingHistory.getStartTime() + " -- " + chargingHistory.getEndTime());
            itemViewHolder.tvPercent.setText(chargingHistory.getStartPercent() + "% -- " + chargingHistory.getEndPercent() + "%");

            // Visibility is set in both branches so a recycled holder does not keep the previous
            // entry's divider state.
            if (chargingHistory.isHideLine()) {
                itemViewHolder.line.setVisibility(View.GONE);
            } else {
                itemViewHolder.line.setVisibility(View.VISIBLE);
            }


        } else if (holder instanceof LastItemViewHolder) {
            LastItemViewHolder lastItemViewHolder = (LastItemViewHolder) holder;

            ChargingHistory chargingHistory = chargingHistoryArrayList.get(position);

            // On this row the start percent is shown as the current level, for example "Now: 45%".
            lastItemViewHolder.tvPercent.setText("Now: " + chargingHistory.getStartPercent() + "%");

            // When this is the only row, its divider is hidden; a recycled holder shows it again.
            if (chargingHistoryArrayList.size() <= 1) {
                lastItemViewHolder.line.setVisibility(View.GONE);
            } else {
                lastItemViewHolder.line.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public int getItemViewType(int position) {
        // The choice depends only on the entry's start time, so that entry's other fields do not
        // affect which layout it gets.
        ChargingHistory chargingHistory = chargingHistoryArrayList.get(position);

        // equals is called on the stored start time, so matching is exact and case-sensitive, and
        // a value such as "Start" gets the normal layout.
        if (chargingHistory.getStartTime().equals("start")) {
            return LAST_TYPE;
        } else {
            return ITEM_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return chargingHistoryArrayList.size();
    }

    /**
     * Holds the time, percent and divider views of a normal history row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvPercent;
        private View line;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.tv_time);
            tvPercent = itemView.findViewById(R.id.tv_percent);
            line = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * The last-item layout has no time field, only the percent text and the divider.
     */
    public class LastItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPercent;
        private View line;

        public LastItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPercent = itemView.findViewById(R.id.tv_percent);
            line = itemView.findViewById(R.id.bottom_line);
        }
    }
}
