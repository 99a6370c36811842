/*
 * Binds one child-profile card per position from parallel string lists, where entry i of each list
 * belongs to the same child. Names, parent name, birthday, gender and the medical and special
 * comments are set as text, and the photo is loaded through Picasso.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileChildAdapter extends RecyclerView.Adapter<ProfileChildHolder> {

    Context context;
    Activity activity;
    FragmentManager manager;
    ArrayList<String> name, pname, image, gender, birthday, medicalC, specialC, child_id, childClass;

    /**
     * Argument order differs from field order: the parent name list comes before the child name
     * list, and the id list comes before the image list.
     */
    public ProfileChildAdapter(Context context, Activity a, ArrayList<String> pname,
                               ArrayList<String> name, ArrayList<String> id, ArrayList<String> img,
                               ArrayList<String> bday, ArrayList<String> gender, ArrayList<String> medical, ArrayList<String> special) {
        this.context = context;
        this.activity = a;
        this.name = name;
        this.pname = pname;
        this.image = img;
        this.birthday = bday;
        this.child_id = id;
        this.gender = gender;
        this.medicalC = medical;
        this.specialC = special;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ProfileChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_child_card, parent, false);
        return new ProfileChildHolder(v, context, activity, manager);
    }

    @Override
    public void onBindViewHolder(ProfileChildHolder holder, int position) {
        holder.childName.setText(name.get(position));
        holder.childPName.setText(pname.get(position));
        holder.childBD.setText(birthday.get(position));
        holder.childGender.setText(gender.get(position));
        holder.childMedicalC.setText(medicalC.get(position));
        holder.childSpecialC.setText(specialC.get(position));
        // Picasso shows the progress animation while the photo loads and the close icon if loading
        // fails.
        Picasso.with(context).load(image.get(position)).placeholder(R.drawable.progress_animation).error(R.drawable.icn_close).into(holder.childImageView);
    }

    @Override
    public int getItemCount() {
        // The name list sets the count, so every other list must have at least that many entries
        // or binding throws.
        return name.size();
    }

}
