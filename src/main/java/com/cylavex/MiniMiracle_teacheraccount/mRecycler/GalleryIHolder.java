/*
 * Caches the views of one gallery image card (picture, description, share button and loading
 * spinner) and keeps the parallel keys and values lists beside them. No listeners are set and no
 * data is bound here; the holder only stores views and lists, so any use of them by position
 * depends on both lists staying in the adapter's order.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class GalleryIHolder extends RecyclerView.ViewHolder {
    Context context;
    Activity activity;
    ImageView imageView;
    TextView descTxt;
    ArrayList<String> galleryListValues;
    ArrayList<String> galleryListKeys;
    CardView cardView;
    ImageView shareBtn;
    ProgressBar spinner;
    public GalleryIHolder(final View itemView, final Context context, Activity activity, ArrayList<String> keys, ArrayList<String> values) {
        super(itemView);
        this.context=context;
        this.activity=activity;
        // Both lists are stored by reference, so changes made to them elsewhere are seen here.
        this.galleryListValues=values;
        this.galleryListKeys=keys;
        imageView=itemView.findViewById(R.id.imageRecycler);
        descTxt=itemView.findViewById(R.id.descriptionTextView);
        cardView=itemView.findViewById(R.id.gallery_Imges_cardView);
        shareBtn=itemView.findViewById(R.id.shareBtn);
        spinner=itemView.findViewById(R.id.galleruyImg_progressBar);
    }
}
