/*
 * Holds the label and check box of one report item, found once in the constructor;
 * CheckMarkAdapter fills them in and attaches the change listener that saves each tick.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

public class CheckMarkHolder extends RecyclerView.ViewHolder {
    Context context;
    Activity activity;
    CardView cardView;
    TextView txt;
    CheckBox checkBox;

    public CheckMarkHolder(View itemView, Context c, Activity a) {
        super(itemView);
        this.context = c;
        this.activity = a;
        txt = (TextView) itemView.findViewById(R.id.textView2);
        checkBox=(CheckBox)itemView.findViewById(R.id.reportCheckBoxL2);
    }
}
