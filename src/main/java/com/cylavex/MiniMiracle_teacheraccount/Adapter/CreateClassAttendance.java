/*
 * Creates one date's class attendance in the Firebase Realtime Database. Every child id under
 * N_Attendance/date/className is set to "2", then c/canEditable under the class is set to "true".
 * Construction alone performs the writes, through init.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class CreateClassAttendance {

    DatabaseReference mDatabase;
    Context context;
    Activity activity;
    String className;
    ArrayList<String> childId;
    /**
     * The caller supplies the date key, and it is used as given. The bus version builds its key
     * from the device clock instead.
     */
    String date;

    public CreateClassAttendance(Context context, Activity activity, String className,
                                 ArrayList<String> childId, String date) {
        this.context = context;
        this.activity = activity;
        this.className = className;
        this.childId = childId;
        this.date = date;
        init();
    }

    void init() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        setDayValues();
    }

    void setDayValues() {
        for (int i = 0; i < childId.size(); i++) {
            // Each write replaces any mark already stored, so running this again for the same date
            // resets every listed child to "2".
            mDatabase.child(context.getResources().getString(R.string.N_Attendance)).child(date)
                    .child(className).child(childId.get(i))
                    .setValue("2");
        }
        // Written once after the loop, so the flag is set even when childId is empty.
        mDatabase.child(context.getResources().getString(R.string.N_Attendance)).child(date)
                .child(className).child("c")
                .child(context.getResources().getString(R.string.canEditable))
                .setValue("true");
    }
}
