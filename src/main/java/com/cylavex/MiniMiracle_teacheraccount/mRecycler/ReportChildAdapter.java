/*
 * Lists a class's children as cards, each with a name and a photo loaded by Picasso, and controls
 * which child's report data is shown. The constructor hands position 0 to ReportChildDataAdapter.
 * After that, each ReportChildHolder does the same with its own position when its card is tapped,
 * passing along the shared view, class name and child ID list. Highlighting lives in each holder,
 * so onBindViewHolder only brings the card's look in line with that holder's record for the bound
 * position.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.Adapter.ReportChildDataAdapter;
import com.cylavex.MiniMiracle_teacheraccount.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReportChildAdapter extends RecyclerView.Adapter<ReportChildHolder> {

    Context context;
    Activity activity;
    String className;
    /**
     * Three lists matched by index; getItemCount counts name, so childIds and image must be at
     * least as long.
     */
    ArrayList<String> name, childIds, image;
    View view;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public ReportChildAdapter(Context context, Activity activity, View view, String className, ArrayList<String> name, ArrayList<String> childIds, ArrayList<String> image) {
        this.context = context;
        this.activity = activity;
        this.className = className;
        this.view = view;
        this.name = name;
        this.image = image;
        this.childIds = childIds;
        // The first child's pages are built once, when the list shows, not per created holder.
        new ReportChildDataAdapter(context, activity, view, className, childIds, 0, "1");
    }

    @Override
    public ReportChildHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_children_card, parent, false);
        return new ReportChildHolder(v, context, activity, view, className, childIds);
    }

    @Override
    public void onBindViewHolder(ReportChildHolder holder, int position) {
        holder.reportChildName.setText(name.get(position));
        // A recycled card shows the highlight only if it was picked at this position.
        boolean picked = holder.selectedItems.get(position, false);
        // The card is touched only when its state differs, which skips redundant colour changes;
        // picked cards turn cyan and others go back to light blue.
        if (picked != holder.cardView.isSelected()) {
            holder.cardView.setSelected(picked);
            holder.cardView.setCardBackgroundColor(picked ? Color.CYAN : ContextCompat.getColor(context, R.color.lightBlue));
        }
        // A progress placeholder shows while the image loads, and the close icon replaces it if
        // loading fails.
        Picasso.with(activity)
                .load(String.valueOf(image.get(position)))
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.icn_close)
                .into(holder.childImage);
    }

    @Override
    public int getItemCount() {
        return name.size();
    }
}
