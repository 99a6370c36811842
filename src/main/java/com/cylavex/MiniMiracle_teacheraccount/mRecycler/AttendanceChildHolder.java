/*
 * Handles one child's attendance card: two image buttons mark the child present or absent, and a
 * save button found in the outer screen view locks the day's attendance for the class in the
 * Firebase database. Clicks are wired only when the view is not a sheet, the date has data and
 * canEditable is the string "true"; otherwise the buttons only show the state set by the adapter.
 * A tap on present or absent swaps the icons and builds an AttendanceAdapter with the child IDs,
 * this row's position and 1 or 0. Saving asks for confirmation first and then writes "false" to
 * the class's canEditable flag under today's date.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.Adapter.AttendanceAdapter;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;
import java.util.Calendar;

public class AttendanceChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Context context;
    Activity activity;
    View view;
    String className;
    String canEditable;
    boolean isDateHasData;
    boolean isSheet;
    ProgressBar spinner;
    ImageView child_ImageView;
    ImageButton absent_ImageBtn;
    ImageButton attend_ImageBtn;
    TextView childName;
    FloatingActionButton saveFab;
    ArrayList<String> childID;
    AttendanceAdapter adapter;
    /**
     * This is the root reference, and cannotBeEditable builds the full path from it.
     */
    DatabaseReference mDatabase;

    public AttendanceChildHolder(View v, View itemView, Context c, Activity a, ArrayList<String> id, String clss, String edt,
                                 boolean is, boolean isS) {
        super(itemView);
        this.context = c;
        this.activity = a;
        this.view = v;
        this.childID = id;
        this.className = clss;
        this.canEditable = edt;
        this.isDateHasData = is;
        this.isSheet = isS;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        child_ImageView = (ImageView) itemView.findViewById(R.id.attendanceChildRV_ImageView);
        spinner = (ProgressBar) itemView.findViewById(R.id.attChild_ProgressBar);
        absent_ImageBtn = (ImageButton) itemView.findViewById(R.id.absent_ImageBtn);
        attend_ImageBtn = (ImageButton) itemView.findViewById(R.id.attend_ImageBtn);
        childName = (TextView) itemView.findViewById(R.id.attendanceChildNameRV_TextView);
        // The save button lives in the outer view, not in the card, so every editable holder
        // shares the same button.
        saveFab = (FloatingActionButton) view.findViewById(R.id.saveAttendance_Btn);
        if ((!isSheet) && (isDateHasData)) {
            if (canEditable.equals("true")) {
                absent_ImageBtn.setOnClickListener(this);
                attend_ImageBtn.setOnClickListener(this);
                // Each editable holder sets itself as the listener and replaces the previous one,
                // so the button is handled by the holder created last.
                saveFab.setOnClickListener(this);
                saveFab.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * absent and attend only swap the icons; the choice is passed on through the adapter built in
     * onClick.
     */
    void absent() {
        absent_ImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_absent_able));
        attend_ImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_attend_disable));
    }

    void attend() {
        absent_ImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_absent_disable));
        attend_ImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_attend_able));
    }

    void uploadConfirmation(){
        // The dialog's context is taken from the root view of the card.
        AlertDialog.Builder builder=new AlertDialog.Builder(this.itemView.getRootView().getContext());
        // setCancelable(false) means the dialog closes only through YES or NO, and NO does nothing
        // else.
        builder.setMessage("Are you sure you want to upload this class attendance").setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            cannotBeEditable();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        android.support.v7.app.AlertDialog alert=builder.create();
        alert.show();
    }

    void cannotBeEditable() {
        // The key uses the device's current date, not a date passed in.
        String date = getDateTime();
        try {
            // Writes the string "false", not a boolean, at
            // Attendance/date/className/c/canEditable, with the first and last keys taken from
            // string resources.
            mDatabase.child(context.getResources().getString(R.string.N_Attendance)).child(date).child(className)
                    .child("c").child(context.getResources().getString(R.string.canEditable)).setValue("false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins year, month and day with underscores and no zero padding. Calendar.MONTH is
     * zero-based, so day 5 of month index 0 gives year_0_5.
     */
    private String getDateTime() {
        final Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH));
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return year + "_" + month + "_" + day;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.absent_ImageBtn:
                absent();
                // getAdapterPosition selects this child's entry in childID. 0 marks absent here,
                // and 1 in the next case marks present. The adapter is stored in a field and not
                // used again in this class.
                adapter=new AttendanceAdapter(view,context,activity,childID,getAdapterPosition(),0,className);
                break;
            case R.id.attend_ImageBtn:
                attend();
                adapter=new AttendanceAdapter(view,context,activity,childID,getAdapterPosition(),1,className);
                break;
            case R.id.saveAttendance_Btn:
                uploadConfirmation();
                break;
            default:
                break;
        }
    }
}
