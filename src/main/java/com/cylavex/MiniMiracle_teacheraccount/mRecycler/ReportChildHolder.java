/*
 * Binds one child card and turns taps into selection changes and report reloads. Each tap flips
 * the card's highlight for its current adapter position in the holder's own selection map. It then
 * rebuilds child data through ReportChildDataAdapter for that position. The map belongs to this
 * holder alone, so tapping one card never clears another card's highlight, and several cards can
 * be highlighted at once.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.Adapter.ReportChildDataAdapter;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class ReportChildHolder extends RecyclerView.ViewHolder {
    //declaring variables
    View view;
    Context context;
    Activity activity;
    TextView reportChildName;
    ImageView childImage;
    String className;
    ArrayList<String> childIDs;
    CardView cardView;
    /**
     * Keyed by adapter position. An entry of true means this card is highlighted while it shows
     * that position.
     */
    SparseBooleanArray selectedItems = new SparseBooleanArray();

    //constructor
    public ReportChildHolder(View itemView, final Context context, final Activity activity, final View view, final String className, final ArrayList<String> childIDs) {
        // The class name, child IDs and shared view are kept only to be handed to
        // ReportChildDataAdapter on each tap.
        super(itemView);
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.className = className;
        this.childIDs = childIDs;
        childImage = (ImageView) itemView.findViewById(R.id.reportChildRV_ImageView);
        reportChildName = (TextView) itemView.findViewById(R.id.reportChildNameRV_TextView);
        cardView = (CardView) itemView.findViewById(R.id.reportChild_cardView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A highlighted position is cleared by deleting its entry rather than storing
                // false, so the map holds only highlighted positions.
                if (selectedItems.get(getAdapterPosition(), false)) {
                    selectedItems.delete(getAdapterPosition());
                    v.setSelected(false);
                    cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lightBlue));
                } else {
                    selectedItems.put(getAdapterPosition(), true);
                    v.setSelected(true);
                    cardView.setCardBackgroundColor(Color.CYAN);
                }
                // Runs on both select and deselect, so tapping a highlighted card also reloads
                // that child's data.
                new ReportChildDataAdapter(context, activity, view, className, childIDs, getAdapterPosition(), "1");
            }
        });
    }
}
