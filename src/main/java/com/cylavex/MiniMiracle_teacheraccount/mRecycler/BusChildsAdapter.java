package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.ChildMapsActivity;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One card per child on the bus. names, images, address, lat and lng are read at the same index
 * and must stay aligned. The count comes from names.
 */
public class BusChildsAdapter extends RecyclerView.Adapter<BusChildsHolder> {
    Context context;
    Activity activity;
    ArrayList<String> names;
    ArrayList<String> images;
    ArrayList<String> address;
    ArrayList<Double> lat;
    ArrayList<Double> lng;

    public BusChildsAdapter(Context context, Activity a, ArrayList<String> nm, ArrayList<String> im,
                            ArrayList<String> ad, ArrayList<Double> la,ArrayList<Double> lo) {
        this.context = context;
        this.activity = a;
        this.names = nm;
        this.images = im;
        this.address=ad;
        this.lat=la;
        this.lng=lo;
    }

    @Override
    public int getItemViewType(int position){
        return 0;
    }
    @Override
    public BusChildsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the event child card layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_child_card,parent,false);
        return new BusChildsHolder(v,context,activity);
    }

    @Override
    public void onBindViewHolder(final BusChildsHolder holder, int position) {
        holder.eventChildName_TxtView.setText(names.get(position));
        // Shows a progress placeholder while loading and a close icon if loading fails.
        Picasso.with(context).load(images.get(position)).placeholder(R.xml.progress)
                .error(R.drawable.icn_close).into(holder.eventChildI_mgView);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the child's location, name and address under the keys lat, long, name and
                // address.
                Intent i=new Intent(context, ChildMapsActivity.class);
                Bundle b=new Bundle();
                // The position is read at tap time, so it follows moves made since binding. A null
                // in lat or lng throws when unboxed to double.
                b.putDouble("lat",lat.get(holder.getAdapterPosition()));
                b.putDouble("long",lng.get(holder.getAdapterPosition()));
                b.putString("name",names.get(holder.getAdapterPosition()));
                b.putString("address",address.get(holder.getAdapterPosition()));
                i.putExtras(b);
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
