/*
 * Creates today's bus attendance in the Firebase Realtime Database. Each child id under
 * B_Attendance/day/busNumber is set to "2", then c/canEditable is set to "true". The day key is
 * built from the device clock in the same year_month_day form that SaveBusAttendance uses. A later
 * single-child save therefore replaces the "2" written here for the same bus and day.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateClassBusAttendance {

    DatabaseReference mDatabase;
    Context context;
    Activity activity;
    String busNumber;
    ArrayList<String> childId;

    public CreateClassBusAttendance(Context context, Activity activity, String busNumber,
                                    ArrayList<String> childId) {
        this.context = context;
        this.activity = activity;
        this.busNumber = busNumber;
        this.childId = childId;
        init();
    }

    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        setDayValues();
    }

    void setDayValues() {
        // Computed once, so every child shares one day key even if the loop runs past midnight.
        String day = getDateTime();
        for (int i = 0; i < childId.size(); i++) {
            mDatabase.child(context.getResources().getString(R.string.B_Attendance)).child(day)
                    .child(busNumber).child(childId.get(i))
                    .setValue("2");
        }
        // Set after the loop, so an empty childId list still creates the bus entry with its flag.
        mDatabase.child(context.getResources().getString(R.string.B_Attendance)).child(day)
                .child(busNumber).child("c")
                .child(context.getResources().getString(R.string.canEditable))
                .setValue("true");
    }

    /**
     * The month is zero-based and nothing is padded, so the fifth day of the first month gives a
     * key ending in "_0_5".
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
