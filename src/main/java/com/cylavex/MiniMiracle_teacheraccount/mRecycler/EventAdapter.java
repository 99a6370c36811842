/*
 * Shows one card per event with its name, date, location and picture. name, when, where and img
 * are read at the same index, and the count comes from name, so the other three must be at least
 * as long. Each holder gets the whole event ID list, the fragment manager and the activity.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<EventHolder> {
    Context context;
    FragmentManager manager;
    Activity activity;
    ArrayList<String> name;
    ArrayList<String> img;
    ArrayList<String> where;
    ArrayList<String> when;
    ArrayList<String> eventID;

    public EventAdapter(Context context, FragmentManager manager, Activity a, ArrayList<String> name, ArrayList<String> img,
                        ArrayList<String> where, ArrayList<String> when, ArrayList<String> eC){
        this.context=context;
        this.manager=manager;
        this.activity=a;
        this.name=name;
        this.img=img;
        this.where=where;
        this.when=when;
        this.eventID=eC;
    }

    @Override
    public int getItemViewType(int position){
        return 0;
    }
    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_card_element,parent,false);
        // eventID goes to each holder whole, not as one ID per row.
        return new EventHolder(v,context,activity,manager,eventID);
    }

    @Override
    public void onBindViewHolder(final EventHolder holder, int position) {
        holder.eventTxtView.setText(name.get(position));
        holder.dateEventTxtView.setText(when.get(position));
        holder.locationEventTxtView.setText(where.get(position));
        // An image that fails to load is shown as the close icon, and no placeholder is set for
        // the time it is loading.
        Picasso.with(context).load(img.get(position)).error(R.drawable.icn_close).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // An empty name list gives an empty view even when the other lists have items.
        return name.size();
    }
}
