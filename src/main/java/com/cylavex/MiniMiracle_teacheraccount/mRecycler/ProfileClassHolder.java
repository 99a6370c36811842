/*
 * Holds one class card with two behaviours. Tapping the card stores its adapter position in shared
 * preferences and starts Main2Activity. The expand and hide buttons animate an extra panel, and
 * expanding also builds a ClassChildAdapter over this card's view for the class at the card's
 * position. As in the child card, rope keeps the last animation so each click stops it before
 * starting the next.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylavex.MiniMiracle_teacheraccount.Adapter.ClassChildAdapter;
import com.cylavex.MiniMiracle_teacheraccount.Main2Activity;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class ProfileClassHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    LayoutInflater inflater;
    private View mTarget;
    private YoYo.YoYoString rope;
    ImageButton expandImageBtn, hideDataImgBtn;
    CardView cardView;
    TextView classNo_TextView;
    Context context;
    Activity activity;
    FragmentManager manager;
    /**
     * The adapter's class list, where an index matches an adapter position.
     */
    ArrayList<String> classesHave;
    SharedPreferences sharedPreferences;


    public ProfileClassHolder(View itemView, Context c, Activity a, FragmentManager mg, ArrayList<String> classesHave) {

        super(itemView);
        context = c;
        activity = a;
        manager = mg;
        this.classesHave = classesHave;
        mTarget = itemView.findViewById(R.id.extraClassData);
        cardView = itemView.findViewById(R.id.profileClass_cardView);
        expandImageBtn = itemView.findViewById(R.id.expandBtn);
        hideDataImgBtn = itemView.findViewById(R.id.hideDataBtn);
        classNo_TextView = itemView.findViewById(R.id.classNo_TextView);
        // The file is opened by its package-style name in private mode. Code reading the stored
        // class choice must open the same file and use the class_position key.
        sharedPreferences = context.getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        expandImageBtn.setOnClickListener(this);
        hideDataImgBtn.setOnClickListener(this);
        inflater = LayoutInflater.from(context);

        // Remember the chosen class and open its screen
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so the activity started next can read the new position straight away in
                // the same process.
                sharedPreferences.edit().putInt(context.getResources().getString(R.string.class_position),
                        getAdapterPosition()).apply();
                context.startActivity(new Intent(context, Main2Activity.class));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Stopping the previous animation first keeps two animations from fighting over the same
        // panel on a quick second tap.
        if (rope != null) {
            rope.stop(true);
        }
        Techniques technique = (Techniques) view.getTag();
        switch (view.getId()) {
            case R.id.expandBtn:
                show(technique);
                // The adapter receives this card's root view and current adapter position along
                // with the class list, so it is tied to the class shown at that index.
                ClassChildAdapter adapter = new ClassChildAdapter(itemView, context, activity, classesHave, getAdapterPosition());
                break;
            case R.id.hideDataBtn:
                hide(technique);
                break;
        }
    }

    /**
     * Slides the panel up over 1000 ms and hides it, restoring the expand button, only once the
     * slide ends, so the panel stays visible while moving.
     */
    void hide(Techniques technique) {
        rope = YoYo.with(Techniques.SlideOutUp)
                .duration(1000)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        expandImageBtn.setVisibility(View.VISIBLE);
                        mTarget.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(mTarget);
    }

    /**
     * Drops the panel in over 1000 ms. Visibility flips as the animation starts so the drop is
     * seen, and the expand button disappears so it cannot be tapped mid-animation.
     */
    void show(Techniques technique) {
        rope = YoYo.with(Techniques.DropOut)
                .duration(1000)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        expandImageBtn.setVisibility(View.GONE);
                        mTarget.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(mTarget);
    }
}
