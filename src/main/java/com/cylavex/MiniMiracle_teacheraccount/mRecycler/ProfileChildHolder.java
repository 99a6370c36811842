/*
 * Holds one child-profile card and animates a panel of extra details in and out. The expand and
 * hide buttons both route to onClick, which stops any running animation and then calls show or
 * hide according to the clicked view's id. The rope field keeps the last started animation so the
 * next click can stop it. The animation listeners switch the expand button's and the panel's
 * visibility at the moment each animation needs it.
 */
package com.cylavex.MiniMiracle_teacheraccount.mRecycler;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylavex.MiniMiracle_teacheraccount.R;

public class ProfileChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    LayoutInflater inflater;
    private View mTarget;
    /**
     * Handle to the most recent animation on mTarget; it stays null until the first click.
     */
    private YoYo.YoYoString rope;
    ImageButton expandImageBtn, hideDataImgBtn;
    ImageView childImageView;
    TextView childName, childPName, childGender, childSpecialC, childMedicalC, childBD;
    Context context;
    Activity activity;
    FragmentManager manager;

    public ProfileChildHolder(View itemView, Context c, Activity a, FragmentManager mg) {
        super(itemView);
        context = c;
        activity = a;
        manager = mg;
        // Panel of extra details that show and hide animate.
        mTarget = itemView.findViewById(R.id.extraChildData);
        expandImageBtn = itemView.findViewById(R.id.expandBtn);
        hideDataImgBtn = itemView.findViewById(R.id.hideDataBtn);
        childImageView = itemView.findViewById(R.id.childImgView);
        childName = itemView.findViewById(R.id.childName_TextView);
        childPName = itemView.findViewById(R.id.childParentName_TxtView);
        childBD = itemView.findViewById(R.id.childBDTxtView);
        childGender = itemView.findViewById(R.id.childGenderTxtView);
        childSpecialC = itemView.findViewById(R.id.childSpecialCommentTxtView);
        childMedicalC = itemView.findViewById(R.id.childMedicalCTxtView);
        expandImageBtn.setOnClickListener(this);
        hideDataImgBtn.setOnClickListener(this);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View view) {
        // Stopping the previous animation first keeps a quick second tap from leaving two
        // animations driving the same panel.
        if (rope != null) {
            rope.stop(true);
        }
        Techniques technique = (Techniques) view.getTag();
        switch (view.getId()) {
            case R.id.expandBtn:
                show(technique);
                break;
            case R.id.hideDataBtn:
                hide(technique);
                break;
        }
    }

    /**
     * Slides the panel up out of view over 1000 ms. The panel is only set GONE, and the expand
     * button restored, when the slide ends, so it stays visible while it moves.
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
     * Drops the panel in over 1000 ms. The panel must turn VISIBLE as the animation starts or the
     * drop would play on a hidden view. The expand button is hidden at the same moment so it
     * cannot be tapped mid-animation.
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
