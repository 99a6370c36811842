/*
 * Pages a fixed set of image slides: 5 pages when ishome is true, otherwise 3. Each page is an
 * inflated layout_child LinearLayout whose background drawable is chosen by position. The page
 * view itself is the key object returned from instantiateItem, so isViewFromObject compares
 * identity, and destroyItem removes that same view from the container.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class UltraPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> arrayList;
    /**
     * Fixes the page count at construction, and getCount never changes afterwards.
     */
    boolean ishome;
    ArrayAdapter<String> adapter;
    ListView checkListView;

    private int no_slides;

    public UltraPagerAdapter(Context context, boolean ishome) {
        this.context = context;
        this.ishome = ishome;

        arrayList = new ArrayList<>();

        // Fills arrayList with twenty strings, "List element 0" through "List element 19".
        for (int i = 0; i < 20; i++) {
            arrayList.add("List element " + i);
        }

        if (ishome)
            no_slides = 5;
        else
            no_slides = 3;
    }

    @Override
    public int getCount() {
        return no_slides;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LinearLayout linearLayout;

        // Inflating with a null parent means the XML root's layout parameters are not applied. The
        // view is attached to the container below.
        linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_child, null);

        // Positions 3 and 4 are only reached when ishome is true, because getCount is 3 otherwise.
        switch (position) {
            case 0:
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.first));
                break;
            case 1:
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.second));
                break;
            case 2:
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.third));
                break;
            case 3:
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.fourth));
                break;
            case 4:
                linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.fifth));
                break;
        }

        // The view has to be added to the container and also returned. The returned object is what
        // destroyItem and isViewFromObject receive for this page.
        container.addView(linearLayout);

        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // instantiateItem returns a LinearLayout, so pages made here go through the first branch.
        if (object instanceof LinearLayout) {
            LinearLayout view = (LinearLayout) object;
            container.removeView(view);
        } else if (object instanceof ScrollView) {
            ScrollView sc = (ScrollView) object;
            container.removeView(sc);
        }
    }
}
