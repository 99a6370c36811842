/*
 * Shows one card per rated item. Each card's label comes from keys, and its comment text and star
 * rating come from the matching values entry, stored as text and rating joined by an underscore.
 * When editing is allowed, a user's star change is written straight to the Firebase database. The
 * write path is the report node, then the date, the class, a fixed "3" segment, the current
 * child's ID and the item's key. The date, class and child index are read from shared preferences
 * once, in the constructor, so an adapter already built does not see later preference changes.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class RatingAdapter extends RecyclerView.Adapter<RatingHolder> {

    Context context;
    Activity activity;
    /**
     * keys and values are matched by index, and getItemCount counts keys, so values must have at
     * least as many entries; allChildIDs is indexed by child_app_pos.
     */
    ArrayList<String> keys, values, allChildIDs;
    /**
     * Only the exact string "true" turns editing on; any other value, including "True", shows the
     * stars read-only.
     */
    String canEditable;
    DatabaseReference mDatabase;
    SharedPreferences sharedPreferences;
    String date, class_app;
    /**
     * Falls back to 0 when the preference is absent, which selects the first ID in allChildIDs.
     */
    int child_app_pos;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public RatingAdapter(Context context, Activity activity, ArrayList<String> keys, ArrayList<String> values, ArrayList<String> allChildIDs, String canEditable) {
        this.context = context;
        this.activity = activity;
        this.keys = keys;
        this.values = values;
        this.allChildIDs = allChildIDs;
        this.canEditable = canEditable;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        sharedPreferences = activity.getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        date = sharedPreferences.getString(context.getString(R.string.dateApp), "");
        class_app = sharedPreferences.getString(context.getString(R.string.class_app), "");
        child_app_pos = sharedPreferences.getInt(context.getString(R.string.child_app_pos), 0);
    }

    @Override
    public RatingHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rating_card, parent, false);
        return new RatingHolder(v, context, activity);
    }

    @Override
    public void onBindViewHolder(final RatingHolder holder, int position) {
        holder.txt.setText(keys.get(position));
        // data[0] is the comment text and data[1] the rating, so the text must not contain an
        // underscore: "Good_3.5" gives "Good" and 3.5.
        String[] data = values.get(position).split("_");
        // The rating is set before a new listener is attached; on a recycled holder the old
        // listener may fire, but fromUser is false, so nothing is written.
        holder.ratingBar.setRating(Float.parseFloat(data[1]));
        holder.editText.setText(data[0]);

        if (canEditable.equals("true")) {
            holder.ratingBar.setIsIndicator(false);
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (fromUser) {
                        try {
                            // The position is read when the stars change, not at bind, so a
                            // recycled card writes under the key it now shows. The value is
                            // rebuilt from the current edit text, so "Good" with 4.0 stars is
                            // stored as "Good_4.0"; any exception is only printed.
                            mDatabase.child(context.getResources().getString(R.string.N_Report)).child(date).child(class_app).child("3").child(allChildIDs.get(child_app_pos)).child(keys.get(holder.getAdapterPosition())).setValue(holder.editText.getText().toString() + "_" + String.valueOf(rating));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            holder.ratingBar.setIsIndicator(true);

        }

    }

    @Override
    public int getItemCount() {
        return keys.size();
    }
}
