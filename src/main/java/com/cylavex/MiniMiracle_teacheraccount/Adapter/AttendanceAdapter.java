/*
 * Records one child's attendance state for today as soon as it is constructed. The constructor
 * stores its arguments and calls init, which opens the database root, shows a progress dialog,
 * then writes the value. The value is situation as a string, stored at
 * N_Attendance/date/className/childId, where childId is the entry of childID at pos.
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

public class AttendanceAdapter {
    Context context;
    Activity activity;
    View itemView;
    int pos, situation;
    String className;
    DatabaseReference mDatabase;
    ArrayList<String> childID;
    ProgressDialog pd;

    public AttendanceAdapter(View v, Context c, Activity a, ArrayList<String> id, int position, int sit,String clss) {
        context = c;
        activity = a;
        childID = id;
        pos = position;
        situation = sit;
        itemView = v;
        className = clss;

        init();
    }

    // update attendance for a certain child

    void init(){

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
       try{
            String id = getDateTime();
            // setValue overwrites any earlier value for this child, class and day, so the latest
            // call wins.
            mDatabase.child(context.getResources().getString(R.string.N_Attendance)).child(id).child(className).child(childID.get(pos)).setValue(String.valueOf(situation));

           pd.hide();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Calendar.MONTH counts from zero, so day 5 of the third month of year Y gives Y_2_5, with no
     * zero padding.
     */
    private String getDateTime() {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return year + "_" + month + "_" + day;
    }
}
