/*
 * Only the second child moves, by its translationX, kept between 0 and the first child's width,
 * and on release it settles open or closed by which side of half that width it lies. The
 * attributes go only to FrameLayout, so the library's dragEdge and mode settings have no effect
 * here.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for chauthai's SwipeRevealLayout. The first child is the action view behind, the
 * second the main view on top; dragging the main view to the right reveals the action view.
 */
public class SwipeRevealLayout extends FrameLayout {
    private static final int ANIMATION_DURATION = 200;

    private final int touchSlop;
    private boolean lockDrag;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void open(boolean animate) {
        moveTo(getSecondaryView().getWidth(), animate);
    }

    public void close(boolean animate) {
        moveTo(0, animate);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(event);
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !lockDrag && startsDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!startsDrag(event)) return true;
                float offset = downOffset + event.getX() - downX;
                getMainView().setTranslationX(Math.max(0, Math.min(offset, getSecondaryView().getWidth())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getMainView().getTranslationX() > getSecondaryView().getWidth() / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downOffset = getMainView().getTranslationX();
        dragging = false;
    }

    /** True once the touch has moved sideways past the touch slop, more across than down. */
    private boolean startsDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (!dragging && dx > touchSlop && dx > dy) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private void moveTo(float offset, boolean animate) {
        View main = getMainView();
        main.animate().cancel();
        if (animate) {
            main.animate().translationX(offset).setDuration(ANIMATION_DURATION);
        } else {
            main.setTranslationX(offset);
        }
    }

    private View getSecondaryView() {
        return getChildAt(0);
    }

    private View getMainView() {
        return getChildAt(1);
    }
}
