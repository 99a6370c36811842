/*
 * Holds one attendance card's views and turns taps on its attend or absent buttons into a saved
 * attendance record. The constructor wires click handling only when the date has data and editing
 * is "true". onClick then swaps the two button icons and builds a SaveBusAttendance from the child
 * id list, the row's position and a status of 0 or 1.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler.NOTINUSE;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cylavex.MiniMiracle_teacheraccount.Adapter.SaveBusAttendance;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class BusChildHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Replaced on every click, so it holds the most recently created save object.
     */
    SaveBusAttendance adapter;

    boolean isDateHasData;
    Context context;
    View view;
    Activity activity;
    ImageButton absent_ImageBtn, attend_ImageBtn;
    RoundedImageView child_ImageView;
    TextView childName;
    ArrayList<String> childIds;
    /**
     * canEditable must equal the exact string "true", so values like "True" or "1" leave the
     * buttons inert. A null value throws in the constructor when isDateHasData is true.
     */
    String canEditable, busNumber;

    public BusChildHolder(View view, View itemView, Context context,Activity activity, ArrayList<String> childIds,
                          String busNumber, String canEditable, boolean isDateHasData) {

        super(itemView);

        this.context = context;
        this.activity = activity;
        this.busNumber = busNumber;
        this.canEditable = canEditable;
        this.childIds = childIds;
        this.isDateHasData = isDateHasData;
        this.view = view;

        child_ImageView = (RoundedImageView)itemView.findViewById(R.id.attendanceChildRV_ImageView);

        childName = (TextView) itemView.findViewById(R.id.attendanceChildNameRV_TextView);

        absent_ImageBtn = (ImageButton) itemView.findViewById(R.id.absent_ImageBtn);
        attend_ImageBtn = (ImageButton) itemView.findViewById(R.id.attend_ImageBtn);

        // Buttons are only clickable when the date has data and editing is allowed
        if(isDateHasData && canEditable.equals("true")){

                absent_ImageBtn.setOnClickListener(this);
                attend_ImageBtn.setOnClickListener(this);

            }

    }

    /**
     * Marks absent as the active choice by pairing the enabled absent icon with the disabled
     * attend icon; attend() is the mirror of this.
     */
    void absent(){

        absent_ImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_absent_able));
        attend_ImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_attend_disable));
    }

    void attend(){

        absent_ImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_absent_disable));
        attend_ImageBtn.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_attend_able));
    }

    @Override
    public void onClick(View v) {

        // Only the two button ids are handled, so a tap on any other view has no effect.
        switch (v.getId()) {

            case R.id.absent_ImageBtn:

                absent();
                // Status 0 means absent. getAdapterPosition() can return RecyclerView.NO_POSITION
                // (-1) while the row is being laid out, and that value is passed on unchanged.
                adapter = new SaveBusAttendance(view, context, activity, childIds, getAdapterPosition(), 0, busNumber);
                break;


            case R.id.attend_ImageBtn:

                attend();
                // Status 1 matches the "1" that the adapter reads as present when binding.
                adapter = new SaveBusAttendance(view, context, activity, childIds, getAdapterPosition(), 1, busNumber);
                break;
        }
    }
}
