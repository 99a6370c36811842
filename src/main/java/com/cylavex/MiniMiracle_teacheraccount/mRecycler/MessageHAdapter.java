/*
 * Lists sent messages from parallel lists, binding the title and recipient name at each position
 * onto a message_history_card. Each holder gets the full title, description and name lists plus
 * one image string, so a tapped row can show its own description. The row count comes from title.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class MessageHAdapter extends RecyclerView.Adapter<MessageHHolder> {
    Context context;
    Activity activity;
    ArrayList<String> title;
    ArrayList<String> name;
    String image;
    ArrayList<String> desc;

    public MessageHAdapter(Context context, Activity activity, ArrayList<String> ttl,ArrayList<String> des, String img, ArrayList<String> nm) {
        this.context=context;
        this.activity=activity;
        title=ttl;
        name=nm;
        image=img;
        desc=des;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public MessageHHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_history_card, parent, false);
        // Every holder receives the same list references, not per-row values, and looks up its
        // entry by adapter position when tapped.
        return new MessageHHolder(v,context, activity,title,desc,image,name);
    }

    @Override
    public void onBindViewHolder(MessageHHolder holder, int position) {
        holder.title_TextView.setText(title.get(position));
        holder.sentTo_TextView.setText(name.get(position));
    }

    @Override
    public int getItemCount() {
        // The name list must be at least as long as title, or binding throws.
        return title.size();
    }

}
