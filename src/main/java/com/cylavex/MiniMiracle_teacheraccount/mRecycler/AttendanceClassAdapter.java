/*
 * Lists one card per class name for attendance, and each card shows only the name. Each holder
 * receives the whole class list, the date and the sheet flag, and uses its own adapter position to
 * pick the class when tapped.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class AttendanceClassAdapter extends RecyclerView.Adapter<AttendanceClassHolder> {
    Context context;
    FragmentManager manager;
    Activity activity;
    View view;
    boolean isSheet;
    String date;
    ArrayList<String> className;

    public AttendanceClassAdapter(View v, Context context,Activity a, FragmentManager manager,ArrayList<String> clss,String dt,boolean is){
        this.context=context;
        this.manager=manager;
        this.activity=a;
        this.className=clss;
        this.view=v;
        this.date=dt;
        this.isSheet=is;
    }

    @Override
    public int getItemViewType(int position){
        return 0;
    }
    @Override
    public AttendanceClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_class_card,parent,false);
        // The full class list is passed, not a single name, because the holder indexes it by
        // position when the card is tapped.
        return new AttendanceClassHolder(view,v,context,activity,manager,className,date,isSheet);
    }

    @Override
    public void onBindViewHolder(final AttendanceClassHolder holder, int position) {
        // Each card shows the name at its position; the same list sets the item count below.
        holder.reportClass.setText(className.get(position));
    }

    @Override
    public int getItemCount() {
        // The count follows className, so the list must not change without notifying the adapter.
        return className.size();
    }
}
