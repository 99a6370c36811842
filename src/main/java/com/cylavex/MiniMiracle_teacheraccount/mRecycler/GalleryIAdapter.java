/*
 * Binds one card per gallery image. Each bind shows the description part of the key, loads the
 * image from its URL with Picasso behind a spinner, and wires the share button. The share button
 * writes the image shown to a cache file and offers it to other apps through a content URI.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.GenericFileProvider;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One card per image of a gallery folder. keys[i] is "<timestamp>_<description>" and urls[i] is
 * that image's URL.
 */
public class GalleryIAdapter extends RecyclerView.Adapter<GalleryIHolder> {
    Context context;
    FragmentManager manager;
    Activity activity;
    ArrayList<String> keys;
    ArrayList<String> urls;

    public GalleryIAdapter(Context context, FragmentManager manager, Activity activity, ArrayList<String> keys, ArrayList<String> urls) {
        this.context=context;
        this.manager=manager;
        this.activity=activity;
        this.keys=keys;
        this.urls=urls;
    }

    @Override
    public GalleryIHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_image_card, parent, false);
        return new GalleryIHolder(v, context, activity, keys, urls);
    }

    @Override
    public void onBindViewHolder(final GalleryIHolder holder, int position) {
        String key = keys.get(position);
        // Only the first "_" splits the key, so "123_Trip_day" shows "Trip_day". A key without "_"
        // shows whole, since indexOf gives -1 and substring(0) returns the full string.
        holder.descTxt.setText(key.substring(key.indexOf("_") + 1));
        // The spinner is shown on every bind because a recycled holder may still have it hidden
        // from its previous image.
        holder.spinner.setVisibility(View.VISIBLE);
        Picasso.with(context).load(urls.get(position)).into(holder.imageView, new Callback() {
            @Override
            public void onSuccess() {
                holder.spinner.setVisibility(View.GONE);
            }
            @Override
            public void onError() {
                // A failed load shows the close icon in place of the picture.
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_close));
                holder.spinner.setVisibility(View.GONE);
            }
        });
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawable is read at click time, so the share uses whatever the card shows at
                // that moment.
                shareImage(holder.imageView.getDrawable());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from keys, so urls needs an entry for each key.
        return keys.size();
    }

    void shareImage(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            // Only bitmap-backed drawables can be written out; anything else ends the share
            // quietly.
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The file has one fixed name in the cache folder, so each share overwrites the previous
        // file.
        File file = new File(context.getCacheDir(), "shared_image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority must match the file provider declared for the app, or the call fails.
        Uri uri = GenericFileProvider.getUriForFile(context, "com.cylavex.MiniMiracle_teacheraccount.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This flag lets the receiving app read the content URI without any storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share image"));
    }
}
