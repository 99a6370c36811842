/*
 * Imitates only horizontal scrolling, the page loop, auto-scroll and a dot indicator;
 * UltraViewPager's other options, such as multi-screen paging and item ratios, are absent.
 */
package com.tmall.ultraviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Stand-in for tmall's UltraViewPager: a ViewPager host with an indicator, infinite loop and auto-scroll. */
public class UltraViewPager extends FrameLayout {

    public enum ScrollMode { HORIZONTAL, VERTICAL }

    public enum Orientation { HORIZONTAL, VERTICAL }

    /** With the infinite loop on, the pager holds this many copies of the pages and starts in the middle. */
    private static final int LOOP_COPIES = 1000;

    final ViewPager viewPager;
    private PagerAdapter adapter;
    private boolean infiniteLoop;
    private UltraViewPagerIndicator indicator;
    private int autoScrollInterval;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter current = viewPager.getAdapter();
            int count = current == null ? 0 : current.getCount();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollMode(ScrollMode scrollMode) {
        if (scrollMode != ScrollMode.HORIZONTAL) {
            // UltraViewPager can scroll vertically; this stub throws for any mode but HORIZONTAL.
            throw new UnsupportedOperationException("this stand-in scrolls horizontally only");
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        if (infiniteLoop && adapter.getCount() > 0) {
            viewPager.setAdapter(new LoopAdapter(adapter));
            viewPager.setCurrentItem(adapter.getCount() * LOOP_COPIES / 2, false);
        } else {
            viewPager.setAdapter(adapter);
        }
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        if (adapter != null) setAdapter(adapter);
    }

    public UltraViewPagerIndicator initIndicator() {
        indicator = new UltraViewPagerIndicator(this);
        return indicator;
    }

    public UltraViewPagerIndicator getIndicator() {
        return indicator;
    }

    /** Moves to the next page every intervalInMillis while attached to a window. */
    public void setAutoScroll(int intervalInMillis) {
        autoScrollInterval = intervalInMillis;
        removeCallbacks(autoScroll);
        if (intervalInMillis > 0 && ViewCompat.isAttachedToWindow(this)) {
            postDelayed(autoScroll, intervalInMillis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollInterval > 0) postDelayed(autoScroll, autoScrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    int getRealCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    int getRealCurrentItem() {
        int count = getRealCount();
        return count == 0 ? 0 : viewPager.getCurrentItem() % count;
    }

    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount() * LOOP_COPIES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position % adapter.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position % adapter.getCount(), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }
    }
}
