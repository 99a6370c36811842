/*
 * Backs one gallery folder card. A tap opens GalleryGridFragment for the folder key at the tapped
 * position, replaces content_overlay and adds the change to the back stack. The keys list is the
 * adapter's own list, so the adapter position indexes it directly. The activity must be a
 * FragmentActivity for the cast to its support fragment manager to succeed.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cylavex.MiniMiracle_teacheraccount.Fragments.Gallery.GalleryGridFragment;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class GalleryFHolder extends RecyclerView.ViewHolder {
    Context context;
    Activity activity;
    ArrayList<String> keys;
    LayoutInflater inflater;
    ImageView folderImageView;
    TextView folderName;
    TextView galleryFolderCreationDate;
    CardView cardView;
    ProgressBar spinner;
    public GalleryFHolder(final View itemView, final Context context, Activity activity, ArrayList<String> keys) {
        super(itemView);
        this.context=context;
        this.activity=activity;
        this.keys=keys;
        inflater=LayoutInflater.from(context);
        folderImageView=itemView.findViewById(R.id.galleryFolderImg);
        folderName=itemView.findViewById(R.id.galleryFolderName);
        galleryFolderCreationDate=itemView.findViewById(R.id.galleryFolderCreationDate);
        cardView=itemView.findViewById(R.id.galleryCard_View);
        spinner=itemView.findViewById(R.id.galleryFolderImg_progressBar);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a null list is checked; in that case a short "Empty folder" toast appears
                // and no fragment is opened.
                if(GalleryFHolder.this.keys==null){
                    Toast.makeText(itemView.getContext(),"Empty folder",Toast.LENGTH_SHORT).show();
                }else {
                    // The full key, date and name together, is passed to the grid fragment, not
                    // just the displayed folder name.
                    GalleryGridFragment gridFragment = new GalleryGridFragment(GalleryFHolder.this.keys.get(getAdapterPosition()));
                    ((FragmentActivity) GalleryFHolder.this.activity).getSupportFragmentManager().beginTransaction().replace(R.id.content_overlay, gridFragment).addToBackStack("Gallery_Grid").commit();
                }
            }
        });
    }

}
