/*
 * Shows a list of labelled check boxes for one child's report and writes each change to the
 * Firebase database. keys holds the labels and values holds the states, read at the same index,
 * with "1" meaning checked. The date, class and child position come from shared preferences once,
 * when the adapter is built. The child position selects the ID from allChildIDs, which gives the
 * path Report/date/class/"2"/childID/label. Check boxes react to taps only when canEditable is the
 * string "true".
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class CheckMarkAdapter extends RecyclerView.Adapter<CheckMarkHolder> {
    Context context;
    Activity activity;
    SharedPreferences sharedPreferences;
    DatabaseReference mDatabase;
    ArrayList<String> keys;
    ArrayList<String> values;
    ArrayList<String> allChildIDs;
    String canEditable;
    String date;
    String class_app;
    int child_app_pos;

    public CheckMarkAdapter(Context context, Activity a, ArrayList<String> k, ArrayList<String> v,ArrayList<String> all,String c) {
        this.context = context;
        this.activity = a;
        this.keys = k;
        this.values = v;
        this.allChildIDs=all;
        this.canEditable=c;
        mDatabase= FirebaseDatabase.getInstance().getReference();
        // These settings are stored in the app's preference file. A missing date or class gives
        // "", and a missing child position gives 0, the first child.
        sharedPreferences = activity.getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        date=sharedPreferences.getString(context.getString(R.string.dateApp),"");
        class_app=sharedPreferences.getString(context.getString(R.string.class_app),"");
        // These values are read only once, so preference changes made after construction don't
        // reach this adapter.
        child_app_pos=sharedPreferences.getInt(context.getString(R.string.child_app_pos),0);
    }

    @Override
    public int getItemViewType(int position){
        return 0;
    }
    @Override
    public CheckMarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_mark_card,parent,false);
        return new CheckMarkHolder(v,context,activity);
    }

    @Override
    public void onBindViewHolder(final CheckMarkHolder holder, int position) {
        holder.txt.setText(keys.get(position));
        // Anything other than "1", including "0", leaves the box unchecked, and a null entry
        // throws.
        if(values.get(position).equals("1"))
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);
        // The listener is attached only for editable lists; otherwise clicks are switched off and
        // the box only shows the stored value.
        if (canEditable.equals("true")){
            holder.checkBox.setClickable(true);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        try {
                            // Checking writes the string "1" under the label at the holder's
                            // current position, and the first key comes from a string resource.
                            mDatabase.child(context.getResources().getString(R.string.N_Report))
                                    .child(date).child(class_app)
                                    .child("2").child(allChildIDs.get(child_app_pos))
                                    .child(keys.get(holder.getAdapterPosition())).setValue("1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Unchecking writes "0" to the same path.
                            mDatabase.child(context.getResources().getString(R.string.N_Report))
                                    .child(date).child(class_app)
                                    .child("2").child(allChildIDs.get(child_app_pos))
                                    .child(keys.get(holder.getAdapterPosition())).setValue("0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        else{
            holder.checkBox.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }
}
