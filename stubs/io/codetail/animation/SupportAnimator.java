package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/** Stand-in for io.codetail's SupportAnimator: wraps the platform reveal, or does nothing before API 21. */
public class SupportAnimator {
    private final Animator animator;

    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setInterpolator(Interpolator interpolator) {
        if (animator != null) animator.setInterpolator(interpolator);
    }

    public void setDuration(int duration) {
        if (animator != null) animator.setDuration(duration);
    }

    public void start() {
        if (animator != null) animator.start();
    }
}
