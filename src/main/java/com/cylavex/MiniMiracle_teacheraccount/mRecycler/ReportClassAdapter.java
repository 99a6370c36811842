/*
 * Lists class names as cards and, through ReportClassChildAdapter, loads the children of a chosen
 * class into the shared view. The constructor loads class 0 straight away. After that, each
 * ReportClassHolder loads its own class when tapped, using the same context, view and full class
 * list.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.Adapter.ReportClassChildAdapter;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class ReportClassAdapter extends RecyclerView.Adapter<ReportClassHolder> {

    Context context;
    Activity activity;
    FragmentManager manager;
    ArrayList<String> className;
    View view;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public ReportClassAdapter(Context context, Activity activity, FragmentManager manager, ArrayList<String> className, View view) {
        this.context = context;
        this.manager = manager;
        this.activity = activity;
        this.className = className;
        this.view = view;
        // The first class's children are loaded once, when the list shows, not per created holder.
        new ReportClassChildAdapter(context, activity, view, className, 0);
    }

    @Override
    public ReportClassHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_class_card, parent, false);
        // Every holder gets the whole class list rather than one name, because it picks its entry
        // by adapter position when clicked.
        return new ReportClassHolder(v, context, activity, manager, className, view);
    }

    @Override
    public void onBindViewHolder(ReportClassHolder holder, int position) {
        // Only the label is set per bind; nothing else on the card depends on position.
        holder.reportClass.setText(className.get(position));
    }

    @Override
    public int getItemCount() {
        return className.size();
    }
}
