/*
 * Caches the three views of one event_child_card row (status icon, child photo and name) once at
 * construction, so EventChildAdapter can fill them on every bind without looking them up again;
 * the stored context and activity are not read here.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

public class EventChildHolder extends RecyclerView.ViewHolder {
    Context context;
    Activity activity;
    ImageView eventStatus_ImageView;
    ImageView child_ImageView;
    TextView childName;

    public EventChildHolder(View itemView,Context context, Activity activity) {
        super(itemView);
        this.context=context;
        this.activity=activity;
        //ini component
        eventStatus_ImageView=itemView.findViewById(R.id.eventStatus_ImageView);
        child_ImageView=itemView.findViewById(R.id.eventChildI_mgView);
        childName=itemView.findViewById(R.id.eventChildName_TxtView);

    }
}
