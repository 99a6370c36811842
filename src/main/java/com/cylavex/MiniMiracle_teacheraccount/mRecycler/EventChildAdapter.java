/*
 * Shows the children linked to an event as rows, each with a name, a photo loaded through Picasso
 * and a thumbs-up or thumbs-down icon. One constructor takes a single list of names, images and
 * per-row flags. The other takes accepted and rejected lists separately and joins them, accepted
 * first, so the rejected entries follow the accepted ones. Binding reads the same position from
 * the combined name, image and flag lists, and the row count comes from the size argument.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventChildAdapter extends RecyclerView.Adapter<EventChildHolder>{
    Context context;
    Activity activity;
    ArrayList<String> names;
    ArrayList<String> images;
    ArrayList<String> allNames,allImages;
    boolean rejectedFound;
    /**
     * Row count given to RecyclerView; it must not exceed the length of allNames, allImages or
     * acc_rejBool, or binding that row throws IndexOutOfBoundsException.
     */
    int size;
    ArrayList<String> rejNames, rejImages;
    ArrayList<Boolean> accBool,rejBool,acc_rejBool;

    /**
     * Names and images are copied into allNames and allImages, but acc is kept by reference, so
     * later changes to that list show up on the next bind.
     */
    public EventChildAdapter(Context context, Activity activity, ArrayList<String> img, ArrayList<String> nm,int size,ArrayList<Boolean> acc) {
        this.context=context;
        this.activity=activity;
        names=nm;
        images=img;
        this.size=size;
        acc_rejBool=acc;
        allImages=new ArrayList<>();
        allNames=new ArrayList<>();
        allNames.addAll(names);
        allImages.addAll(images);
        rejectedFound=false;
    }
    /**
     * Joins the lists in the same order so that positions stay aligned. For example, names [A,B]
     * and rejNames [C] give allNames [A,B,C], and acc [true,true] with rej [false] give flags
     * [true,true,false], so C shows thumbs-down.
     */
    public EventChildAdapter(Context context, Activity activity, ArrayList<String> img, ArrayList<String> nm, ArrayList<String> reI, ArrayList<String> reN, int size,ArrayList<Boolean> acc, ArrayList<Boolean> rej) {
        this.context=context;
        this.activity=activity;
        names=nm;
        images=img;
        rejImages=reI;
        rejNames=reN;
        this.size=size;
        accBool=acc;
        rejBool=rej;
        acc_rejBool=new ArrayList<>();
        acc_rejBool.addAll(accBool);
        acc_rejBool.addAll(rejBool);
        allImages=new ArrayList<>();
        allNames=new ArrayList<>();
        allNames.addAll(names);
        allNames.addAll(rejNames);
        allImages.addAll(images);
        allImages.addAll(rejImages);
        rejectedFound=true;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public EventChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_child_card, parent, false);
        return new EventChildHolder(v,context,activity);
    }

    @Override
    public void onBindViewHolder(EventChildHolder holder, final int position) {
        holder.childName.setText(allNames.get(position));
        // The progress placeholder shows while the image loads, and icn_close replaces it if the
        // load fails.
        Picasso.with(context).load(allImages.get(position)).placeholder(R.xml.progress).error(R.drawable.icn_close).into(holder.child_ImageView);
        // A true flag gets thumbs-up and false gets thumbs-down; a null entry would throw when
        // unboxed.
        if(acc_rejBool.get(position)){
            holder.eventStatus_ImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_thump_up));
        }else{
            if(!acc_rejBool.get(position)){
                holder.eventStatus_ImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_thumb_down));
            }
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }
}
