/*
 * Holds one schedule card and deletes its entry after a long press and a confirmation. On DELETE,
 * the entry's value is split by underscores to find the two path parts under the schedule node,
 * and the entry's key is removed from the Firebase database there. A fresh ScheduleFragment then
 * replaces the overlay content so the list is shown again. The keys and values lists are the
 * adapter's own, read by adapter position at confirm time.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.ScheduleFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class ScheduleHolder extends RecyclerView.ViewHolder {
    Context context;
    Activity activity;
    FragmentManager manager;
    ArrayList<String> keys, values;
    DatabaseReference mDatabase;
    CardView cardView;
    TextView scheduleStartTime_TextView, scheduleEndTime_TextView, scheduleTitle_TextView;

    public ScheduleHolder(View itemView, Context context, Activity activity, FragmentManager manager, ArrayList<String> keys, ArrayList<String> values) {
        super(itemView);
        this.context = context;
        this.activity = activity;
        this.manager = manager;
        this.keys = keys;
        this.values = values;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        cardView = (CardView) itemView.findViewById(R.id.scheduleCard_View);
        scheduleStartTime_TextView = (TextView) itemView.findViewById(R.id.scheduleStartTime_TextView);
        scheduleEndTime_TextView = (TextView) itemView.findViewById(R.id.scheduleEndTime_TextView);
        scheduleTitle_TextView = (TextView) itemView.findViewById(R.id.scheduleTitle_TextView);

        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                delete();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getRootView().getContext());
        // setCancelable(false) means the dialog closes only through its buttons, not by the back
        // key or an outside tap.
        builder.setMessage("Do you want to delete this")
                .setCancelable(false)
                .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            String[] data_arr;
                            // The position is read when DELETE is pressed. With a value
                            // "Art_green_a_b" and key "9:0_10:0", parts 2 and 3 give the path
                            // schedule node, then a, then b, then 9:0_10:0, which is removed.
                            data_arr = values.get(getAdapterPosition()).split("_");
                            mDatabase.child(context.getResources().getString(R.string.Schedule)).child(data_arr[2]).child(data_arr[3]).child(keys.get(getAdapterPosition())).removeValue();
                            // The new fragment is added to the back stack under "Schedule", so
                            // Back returns to the fragment shown before the reload.
                            ScheduleFragment scheduleFragment = new ScheduleFragment();
                            ((FragmentActivity) activity)
                                    .getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.content_overlay, scheduleFragment)
                                    .addToBackStack("Schedule")
                                    .commit();
                        } catch (Exception e) {
                            // Any failure is only printed. One before removeValue leaves the entry
                            // in place; one after it leaves the entry removed but the list not
                            // reloaded.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // Empty handler; the dialog closes on the button press with no change.
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
