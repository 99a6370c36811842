/*
 * Handles a class card. A tap passes the full class list, the tapped position, the date and the
 * sheet flag to a new ClassChildAdapterAttendance, together with the outer view, context and
 * activity received from the adapter.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.Adapter.ClassChildAdapterAttendance;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class AttendanceClassHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    CardView cardView;
    TextView reportClass;
    Context context;
    Activity activity;
    FragmentManager manager;
    boolean isSheet;
    View view;
    String date;
    ArrayList<String> classesHave;

    public AttendanceClassHolder(View v,View itemView, Context c, Activity a,FragmentManager mg, ArrayList<String> clss,String dt,boolean is) {
        super(itemView);
        this.context=c;
        this.activity=a;
        this.manager=mg;
        this.classesHave=clss;
        this.view=v;
        this.date=dt;
        this.isSheet=is;
        reportClass = (TextView) itemView.findViewById(R.id.reportClassRV_TextView);
        cardView = (CardView) itemView.findViewById(R.id.reportClass_cardView);
        cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the card view registers this listener, so the id check limits the action to that
        // card.
        if(v.getId()==R.id.reportClass_cardView)
            childRV(getAdapterPosition());
    }

    void childRV(int pos){
        // getAdapterPosition is read at tap time, so it follows moves made since binding, and it
        // returns -1 (NO_POSITION) while the item is being removed. The new instance isn't kept
        // here.
        new ClassChildAdapterAttendance(view,context,activity,classesHave,pos,date,isSheet);
    }
}
