/*
 * Shows schedule entries as cards with a start time, end time, title and background colour, all
 * parsed from two string lists matched by index. Each key holds the start and end times joined by
 * an underscore. Each value holds the title, a colour name and further parts that ScheduleHolder
 * uses when deleting.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleHolder> {

    Context context;
    FragmentManager manager;
    Activity activity;
    /**
     * getItemCount counts values, so keys must have at least as many entries.
     */
    ArrayList<String> values, keys;


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public ScheduleAdapter(Context context, FragmentManager manager, Activity activity, ArrayList<String> values, ArrayList<String> keys) {
        this.context = context;
        this.manager = manager;
        this.activity = activity;
        this.values = values;
        this.keys = keys;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_card_element, parent, false);
        return new ScheduleHolder(v, context, activity, manager, keys, values);
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, final int position) {
        String[] timeSplit, time_arr;
        // The key needs at least one underscore and each time at least one colon, or indexing the
        // split arrays throws.
        time_arr = keys.get(position).split("_");
        timeSplit = time_arr[0].split(":");
        String hour = timeSplit[0];
        String min = timeSplit[1];
        // Single-digit fields get a leading zero, so a key of "9:5_10:30" shows "09:05" and
        // "10:30".
        if (timeSplit[0].length() < 2)
            hour = "0" + timeSplit[0];
        if (timeSplit[1].length() < 2)
            min = "0" + timeSplit[1];
        holder.scheduleStartTime_TextView.setText(hour+":"+min);
        timeSplit = time_arr[1].split(":");
        hour = timeSplit[0];
        min = timeSplit[1];
        if (timeSplit[0].length() < 2)
            hour = "0" + timeSplit[0];
        if (timeSplit[1].length() < 2)
            min = "0" + timeSplit[1];
        holder.scheduleEndTime_TextView.setText(hour+":"+min);
        String[] data_arr;
        data_arr = values.get(position).split("_");
        holder.scheduleTitle_TextView.setText(data_arr[0]);
        // Only the names green, fushia, orange and purple set a colour; any other name leaves the
        // card's current background unchanged.
        if (data_arr[1].equals("green"))
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_green));
        else if (data_arr[1].equals("fushia"))
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_fushia));
        else if (data_arr[1].equals("orange"))
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_orange));
        else if (data_arr[1].equals("purple"))
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.neon_purple));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}
