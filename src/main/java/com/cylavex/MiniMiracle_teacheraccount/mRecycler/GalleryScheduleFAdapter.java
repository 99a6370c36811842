/*
 * Lists schedule gallery folders, one card per key, with the cover image loaded from the URL at
 * the same index in values. Each key is split on "_": the second part is shown as the folder name,
 * and the first part is parsed as a yyyyMMdd date. The date text field is left blank for these
 * cards. Every GalleryScheduleFHolder gets the keys list so that tapping a card can open the
 * matching grid.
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

public class GalleryScheduleFAdapter extends RecyclerView.Adapter<GalleryScheduleFHolder>  {
    Context context;
    Activity activity;
    ArrayList<String> keys;
    ArrayList<String> value;

    public GalleryScheduleFAdapter(Context context, Activity activity, ArrayList<String> keys, ArrayList<String> values) {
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
    public GalleryScheduleFHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_card_folder, parent, false);
        return new GalleryScheduleFHolder(v,context, activity,keys);
    }

    @Override
    public void onBindViewHolder(final GalleryScheduleFHolder holder, int position) {
        // key is "<yyyyMMdd>_<folder name>"
        String dateFB[]=keys.get(position).split("_");
        holder.folderName.setText(dateFB[1]);
        String year="",month="",day="";
        // Characters 0–3 become the year, 4–5 the month and 6–7 the day, and any extra characters
        // are dropped. For example, "20200107_Art" builds "07/01/2020".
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
        // The creation-date label is set to empty text, so these cards show no date even though
        // one is built above.
        holder.galleryFolderCreationDate.setText("");
        // The spinner is reset to visible for each bind, since recycled holders may have hidden
        // it; onSuccess hides it.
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
        // The count comes from keys; values must be at least as long.
        return keys.size();
    }

}
