/*
 * Records one child's bus attendance mark for today in the Firebase Realtime Database. The
 * constructor stores its arguments and calls init, which shows a progress dialog and writes
 * String.valueOf(situation) under B_Attendance/day/busNumber/childID[pos]. The day key uses the
 * same year_month_day form as CreateClassBusAttendance, so the write replaces the "2" that class
 * seeded for the same bus and day.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SaveBusAttendance {

    DatabaseReference mDatabase;
    Context context;
    Activity activity;
    ArrayList<String> childID;
    /**
     * situation is stored as its decimal string, so 1 is written as "1".
     */
    int pos, situation;
    View itemView;
    ProgressDialog pd;
    String busNumber;

    public SaveBusAttendance(View itemView, Context context, Activity activity,
                             ArrayList<String> childID, int pos, int situation, String busNumber) {
        this.context = context;
        this.activity = activity;
        this.childID = childID;
        this.pos = pos;
        this.situation = situation;
        this.itemView = itemView;
        this.busNumber = busNumber;
        init();
    }

    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();

        pd = new ProgressDialog(activity);
        pd.setTitle(context.getResources().getString(R.string.load));
        pd.setMessage(context.getResources().getString(R.string.wait));
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.show();

        updateChildAttendance();
    }

    void updateChildAttendance() {
        try {
            // The date comes from the device clock at the moment of saving, not from the day the
            // list was created.
            String id = getDateTime();
            // setValue only queues the write and does not wait for the server. The dialog below is
            // hidden as soon as the write is issued, not when it is confirmed.
            mDatabase.child(context.getResources().getString(R.string.B_Attendance)).child(id)
                    .child(busNumber).child(childID.get(pos))
                    .setValue(String.valueOf(situation));
            pd.hide();
        } catch (Exception e) {
            // If pos is outside childID, the exception is caught here before pd.hide runs, so the
            // dialog stays shown.
            e.printStackTrace();
        }
    }

    /**
     * The month is zero-based and nothing is padded, so the tenth day of the twelfth month gives a
     * key ending in "_11_10".
     */
    private String getDateTime() {
        // Current date as year_month_day
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DATE));
        return year + "_" + month + "_" + day;
    }
}
