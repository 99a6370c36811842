/*
 * Holds one class card and, on tap, asks ReportClassChildAdapter to load that class's children
 * into the shared view passed down from ReportClassAdapter. The holder is its own click listener,
 * registered on the card view in the constructor.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.Adapter.ReportClassChildAdapter;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class ReportClassHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    //declaring variables
    View view;
    Context context;
    Activity activity;
    FragmentManager manager;
    RelativeLayout cardRelativeLayout;
    TextView reportClass;
    ArrayList<String> classArray;
    CardView cardView;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public ReportClassHolder(View itemView, Context context, Activity activity, FragmentManager manager, ArrayList<String> classArray, View view) {
        super(itemView);
        this.context = context;
        this.activity = activity;
        this.manager = manager;
        this.view = view;
        this.classArray = classArray;
        cardRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.cardRelativeLayout);
        reportClass = (TextView) itemView.findViewById(R.id.reportClassRV_TextView);
        cardView = (CardView) itemView.findViewById(R.id.reportClass_cardView);
        cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ID check limits this general click handler to the class card.
        if (v.getId() == R.id.reportClass_cardView) {
            // The adapter position is read at tap time, so a recycled holder loads the class it
            // currently shows, found by indexing into the full class list.
            new ReportClassChildAdapter(context, activity, view, classArray, getAdapterPosition());
        }
    }
}
