/*
 * Draws plain filled circles four radii apart, inside a padding of two radii; the library's
 * margins, offsets, strokes and bitmap icons are not imitated.
 */
package com.tmall.ultraviewpager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for tmall's UltraViewPagerIndicator: a row of dots, the current page's dot in the focus colour. */
public class UltraViewPagerIndicator extends View {
    private final UltraViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UltraViewPager.Orientation orientation = UltraViewPager.Orientation.HORIZONTAL;
    private int focusColor = Color.WHITE;
    private int normalColor = Color.GRAY;
    private int radius = 8;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

    UltraViewPagerIndicator(UltraViewPager pager) {
        super(pager.getContext());
        this.pager = pager;
        pager.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public UltraViewPagerIndicator setOrientation(UltraViewPager.Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public UltraViewPagerIndicator setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    public UltraViewPagerIndicator setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public UltraViewPagerIndicator setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public UltraViewPagerIndicator setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Places the indicator over the pager, or updates its place. */
    public void build() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        if (getParent() == null) {
            pager.addView(this, params);
        } else {
            setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pager.getRealCount();
        int along = count == 0 ? 0 : (2 * count - 1) * 2 * radius;
        int across = 2 * radius;
        int padding = 2 * radius;
        boolean horizontal = orientation == UltraViewPager.Orientation.HORIZONTAL;
        setMeasuredDimension((horizontal ? along : across) + 2 * padding,
                (horizontal ? across : along) + 2 * padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager.getRealCount();
        int current = pager.getRealCurrentItem();
        boolean horizontal = orientation == UltraViewPager.Orientation.HORIZONTAL;
        for (int i = 0; i < count; i++) {
            float step = 4 * radius * i;
            float center = 3 * radius;
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(horizontal ? center + step : center, horizontal ? center : center + step, radius, paint);
        }
    }
}
