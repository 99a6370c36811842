/*
 * Shows one card per child in a class attendance list, filling in the name and photo and, when the
 * date already has data, marking the child present or absent. name, image and attendance are read
 * at the same index, and the count comes from name, so image and attendance must be at least as
 * long. Every holder gets the shared outer view, the child ID list and the editing flags, and it
 * does its own click handling and saving.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.AttendanceFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttendanceChildAdapter extends RecyclerView.Adapter<AttendanceChildHolder> {
    Context context;
    Activity activity;
    View view;
    String className;
    String canEditable;
    boolean isDateHasData;
    boolean isSheet;
    ArrayList<String> name;
    ArrayList<String> ids;
    ArrayList<String> image;
    ArrayList<String> attendance;

    public AttendanceChildAdapter(Context context, Activity a, View v, String clss, ArrayList<String> nm, ArrayList<String> id,
                                  ArrayList<String> img, ArrayList<String> att, String canE, boolean is, boolean isS)
    {
        this.context=context;
        this.activity=a;
        this.name=nm;
        this.ids=id;
        this.image=img;
        this.view=v;
        this.className=clss;
        this.canEditable=canE;
        this.attendance=att;
        this.isDateHasData=is;
        this.isSheet=isS;
    }

    @Override
    public int getItemViewType(int position){
        return 0;
    }
    @Override
    public AttendanceChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_children_card,parent,false);
        // v is the inflated card, while view is the outer screen view that the holder searches for
        // the save button.
        return new AttendanceChildHolder(view,v,context,activity,ids,className,canEditable,isDateHasData,isSheet);
    }

    @Override
    public void onBindViewHolder(final AttendanceChildHolder holder, int position) {
        holder.childName.setText(name.get(position));
        // The spinner is shown on every bind because holders are recycled, and an earlier load may
        // have hidden it.
        holder.spinner.setVisibility(View.VISIBLE);
        Picasso.with(context).load(image.get(position)).into(holder.child_ImageView, new Callback() {
            @Override
            public void onSuccess() {
                holder.spinner.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.child_ImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icn_close));
            }
        });
        try {
            if (isDateHasData) {
                // Only the string "1" counts as present; any other value, such as "0", shows the
                // child as absent.
                if (attendance.get(position).equals("1")) {
                    holder.attend();
                } else {
                    holder.absent();
                }
            }
        } catch (Exception e) {
            // An index past the end of attendance, or a null entry, lands here. It replaces the
            // content overlay with a new AttendanceFragment and adds it to the back stack under
            // "Attendance".
            AttendanceFragment attendanceFragment = new AttendanceFragment();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_overlay, attendanceFragment).addToBackStack("Attendance").commit();
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return name.size();
    }
}
