/*
 * Backs one message history card. It keeps the adapter's title, description and name lists, and a
 * tap opens a dialog with the description at the row's current adapter position. The dialog has no
 * buttons but can be dismissed by back or an outside tap, since it is cancelable. The description
 * list must line up with the titles the adapter binds.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class MessageHHolder extends RecyclerView.ViewHolder {
    Context context;
    Activity activity;
    ArrayList<String> title;
    ArrayList<String> name;
    ArrayList<String> desc;
    String image;
    CardView cardView;
    TextView title_TextView;
    TextView sentTo_TextView;
    public MessageHHolder(final View itemView, Context context, Activity activity, ArrayList<String> ttl,ArrayList<String> des, String img, ArrayList<String> nm) {
        super(itemView);
        this.context=context;
        this.activity=activity;
        title=ttl;
        name=nm;
        image=img;
        desc=des;
        //initialise Components
        cardView=itemView.findViewById(R.id.messageHistory_cardView);
        title_TextView=itemView.findViewById(R.id.messageHistoryTitle_TextView);
        sentTo_TextView=itemView.findViewById(R.id.messageSentTo_TextView);
        // The listener is set once per holder; the position is read only when the card is clicked,
        // so a recycled holder shows the description of whichever row it now displays.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }
    void showDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(itemView.getRootView().getContext());
        // The CRLF pairs around the text add a blank line above and below the description;
        // getAdapterPosition() is -1 for a row being removed, which would make get() throw.
        builder.setMessage("\r\n"+desc.get(getAdapterPosition())+"\r\n").setCancelable(true);
        AlertDialog alert= builder.create();
        alert.show();
    }
}
