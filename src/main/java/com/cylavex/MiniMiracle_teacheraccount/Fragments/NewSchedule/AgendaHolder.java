/*
 * Holds the card and subject text views of one agenda row, found once when the row is inflated so
 * AgendaAdapter can recolor and relabel the row on every bind.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.NewSchedule;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

public class AgendaHolder extends RecyclerView.ViewHolder
{
    CardView cardView;
    TextView subject;
    LayoutInflater inflater;
    Context context;
    public AgendaHolder(View itemView, Context c)
    {
        super(itemView);
        context = c;
        inflater = LayoutInflater.from(context);
        cardView = (CardView) itemView.findViewById(R.id.agendaCard_View);
        subject = (TextView) itemView.findViewById(R.id.subjet_TextView);
    }
}
