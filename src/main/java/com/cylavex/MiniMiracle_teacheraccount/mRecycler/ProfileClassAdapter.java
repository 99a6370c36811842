/*
 * Lists the classes in classesHave, one card per entry showing that entry's text. The item count
 * is the list's size, so an empty list shows no cards. The same list and fragment manager go to
 * every ProfileClassHolder, which uses the list when a card is expanded.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class ProfileClassAdapter extends RecyclerView.Adapter<ProfileClassHolder> {

    Context context;
    Activity activity;
    FragmentManager manager;
    ArrayList<String> name, pname, image, gender, birthday, medicalC, specialC, child_id, childClass,classesHave;

    public ProfileClassAdapter(Context context, Activity a, FragmentManager mg, ArrayList<String> classesHave) {
        this.context = context;
        this.activity = a;
        manager = mg;
        this.classesHave = classesHave;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ProfileClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_class_card, parent, false);
        return new ProfileClassHolder(v, context, activity, manager, classesHave);
    }

    @Override
    public void onBindViewHolder(ProfileClassHolder holder, int position) {
        // The position indexes straight into classesHave, so card i always shows entry i.
        holder.classNo_TextView.setText(classesHave.get(position));
    }


    @Override
    public int getItemCount() {
        return classesHave.size();
    }
}
