/*
 * Lists gallery folders as cards from two parallel lists. Each key holds a yyyyMMdd date and a
 * folder name joined by "_", and the value at the same index is the cover image URL. Binding
 * splits the key, rewrites the date as dd/MM/yyyy, and loads the cover with Picasso behind a
 * spinner. Every GalleryFHolder gets the same keys list so it can open the tapped folder.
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryFAdapter extends RecyclerView.Adapter<GalleryFHolder> {
    Context context;
    Activity activity;
    ArrayList<String> keys;
    ArrayList<String> value;

    public GalleryFAdapter(Context context, Activity activity, ArrayList<String> keys, ArrayList<String> values) {
        this.context=context;
        this.activity=activity;
        this.keys=keys;
        value=values;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public GalleryFHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_card_folder, parent, false);
        return new GalleryFHolder(v,context, activity,keys);
    }

    @Override
    public void onBindViewHolder(final GalleryFHolder holder, int position) {
        // key is "<yyyyMMdd>_<folder name>"
        String dateFB[]=keys.get(position).split("_");
        holder.folderName.setText(dateFB[1]);
        String year="",month="",day="";
        // Characters 0–3 form the year, 4–5 the month and 6–7 the day, and any further characters
        // are dropped. For example, "20190315_Sports" shows "15/03/2019"; a shorter date leaves
        // the missing parts empty.
        int count=0,length=dateFB[0].length();
        while(count<length){
            char c=dateFB[0].charAt(count);
            if(count<4){
                year+=String.valueOf(c);
            }else{
                if(count>=4 && count<6){
                    month+=String.valueOf(c);
                }else{
                    if(count>=6 && count<8){
                        day+=String.valueOf(c);
                    }
                }
            }
            count++;
        }
        String date=day+"/"+month+"/"+year;
        holder.galleryFolderCreationDate.setText(date);
        // The spinner is shown before each load because a recycled holder may still have it hidden
        // from a previous row; onSuccess hides it again.
        holder.spinner.setVisibility(View.VISIBLE);
        Picasso.with(context).load(value.get(position)).into(holder.folderImageView, new Callback() {
            @Override
            public void onSuccess() {
                holder.spinner.setVisibility(View.GONE);
            }
            @Override
            public void onError() {
                holder.folderImageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icn_close));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from keys, so values must have at least as many entries.
        return keys.size();
    }

}
