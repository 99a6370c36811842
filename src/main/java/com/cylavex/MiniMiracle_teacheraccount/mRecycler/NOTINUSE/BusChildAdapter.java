/*
 * Binds a list of bus children to attendance cards. Each position shows a name and a photo loaded
 * by Picasso. When the date has data, it also shows the attend or absent icon, chosen from a
 * parallel attendance list. Every holder gets the same shared lists, bus number and edit flag,
 * which it later uses to record button taps.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler.NOTINUSE;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.BusFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BusChildAdapter extends RecyclerView.Adapter<BusChildHolder> {

    String canEditableSt, busNumber;
    Context context;
    Activity activity;
    View view;
    boolean isDateHasData;

    /**
     * The five lists are parallel and indexed by adapter position. names sets the item count, so
     * the other lists must be at least as long as names.
     */
    ArrayList<String> childIDs, names, images, classes, attendance;

    public BusChildAdapter(View view, Context context, Activity activity, ArrayList<String> childIDs,
                           ArrayList<String> names, ArrayList<String> images, ArrayList<String> classes, ArrayList<String> attendance,
                           String canEditableSt, boolean isDateHasData, String busNumber) {

        this.context = context;
        this.activity = activity;
        this.images = images;
        this.names = names;
        this.classes = classes;
        this.childIDs = childIDs;
        this.attendance = attendance;
        this.canEditableSt = canEditableSt;
        this.busNumber = busNumber;
        this.isDateHasData = isDateHasData;
        this.view = view;
    }

    @Override
    public int getItemViewType(int position) {

        // Always 0, so every row uses the same card layout.
        return 0;
    }

    public BusChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_children_card, parent, false);

        // The outer view and the full childIDs list go to each holder, so a tap can look up its
        // child by adapter position.
        return new BusChildHolder(view, v, context, activity, childIDs, busNumber, canEditableSt, isDateHasData);
    }

    @Override
    public void onBindViewHolder(BusChildHolder holder, int position) {

        holder.childName.setText(names.get(position));

        // If images is shorter than names, the lookup here throws before the try below is reached,
        // so only the attendance lookup is guarded.
        Picasso.with(context)
                .load((images.get(position)))
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.icn_close)
                .into(holder.child_ImageView);

        try {

            if (isDateHasData) {

                // Only the exact string "1" marks a child as present; any other value, such as "0"
                // or "", shows absent.
                if (attendance.get(position).equals("1"))
                    holder.attend();
                else
                    holder.absent();

            }

        }catch (Exception e){
            // Attendance data out of sync with the list: reload the bus screen
            BusFragment busFragment = new BusFragment();
            ((FragmentActivity)activity).getSupportFragmentManager()
                    .beginTransaction().replace(R.id.content_overlay, busFragment)
                    .addToBackStack("Bus").commit();

            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from names alone, e.g. 5 names with 4 attendance entries makes position
        // 4 fall into the catch.
        return names.size();
    }
}
