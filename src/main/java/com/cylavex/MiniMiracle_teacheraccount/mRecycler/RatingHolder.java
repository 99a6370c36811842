/*
 * Holds the label, comment field and rating bar of one rating card, found once in the inflated
 * layout so RatingAdapter can fill them and listen to them on each bind.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

public class RatingHolder extends RecyclerView.ViewHolder {

    Context context;
    Activity activity;
    CardView cardView;
    TextView txt;
    EditText editText;
    RatingBar ratingBar;

    /**
     * Each ID must exist in the rating card layout, since findViewById returns null otherwise and
     * the adapter's bind would then fail.
     */
    public RatingHolder(View itemView, Context context, Activity activity) {
        super(itemView);
        this.context = context;
        this.activity = activity;
        txt = (TextView) itemView.findViewById(R.id.textView);
        editText = (EditText) itemView.findViewById(R.id.editText);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
    }
}
