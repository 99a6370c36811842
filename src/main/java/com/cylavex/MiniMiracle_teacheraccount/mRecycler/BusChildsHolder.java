/*
 * Holds the views of one bus child card: the card that BusChildsAdapter makes tappable to open the
 * child's map, plus the name and photo it fills in. The views are looked up once in the
 * constructor, so binding needs no searches.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

public class BusChildsHolder extends RecyclerView.ViewHolder{
    Context context;
    Activity activity;
    CardView cardView;
    TextView eventChildName_TxtView;
    ImageView eventChildI_mgView;

    public BusChildsHolder(View itemView, Context c, Activity a) {
        super(itemView);
        this.context=c;
        this.activity=a;
        cardView = (CardView) itemView.findViewById(R.id.eventChild_cardView);
        eventChildName_TxtView = (TextView) itemView.findViewById(R.id.eventChildName_TxtView);
        eventChildI_mgView = (ImageView) itemView.findViewById(R.id.eventChildI_mgView);
    }
}
