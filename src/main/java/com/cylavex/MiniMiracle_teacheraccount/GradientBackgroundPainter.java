/*
 * Loops a view's background through a list of drawables. start shows the current drawable. Then
 * every DURATION milliseconds a posted task fades from it to the next one, wrapping at the end,
 * and reposts itself while the view is attached.
 */
package com.cylavex.MiniMiracle_teacheraccount;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Cross-fades the background of a view through the given drawables, in a loop.
 */
public class GradientBackgroundPainter {

    /**
     * The value is in milliseconds and is also the fade length, so each fade ends just as the next
     * one begins.
     */
    private static final int DURATION = 4000;

    private final View target;
    private final int[] drawables;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current = 0;

    public GradientBackgroundPainter(View target, int[] drawables) {
        this.target = target;
        this.drawables = drawables;
    }

    public void start() {
        target.setBackground(ContextCompat.getDrawable(target.getContext(), drawables[current]));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With three drawables the index goes 0, 1, 2, 0, and so on.
                int next = (current + 1) % drawables.length;
                TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                        ContextCompat.getDrawable(target.getContext(), drawables[current]),
                        ContextCompat.getDrawable(target.getContext(), drawables[next])});
                target.setBackground(transition);
                transition.startTransition(DURATION);
                current = next;
                // Once the view leaves its window, no new task is posted and the loop stops.
                if (ViewCompat.isAttachedToWindow(target)) handler.postDelayed(this, DURATION);
            }
        }, DURATION);
    }
}
