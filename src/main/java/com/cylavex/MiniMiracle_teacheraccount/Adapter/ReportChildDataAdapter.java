/*
 * Sets up the Report screen for one selected child. The full child-id list is stored as a JSON
 * string and the selected position as an int in the app's shared preferences, both under
 * resource-named keys. It then fills the screen's ViewPager with three fragment pages and links
 * the SmartTabLayout to it. Both preference writes use apply, which updates the in-memory
 * preferences at once, so code that reads them later in the same process sees the new values.
 */
package com.cylavex.MiniMiracle_teacheraccount.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.Report.ReportLayoutFour;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.Report.ReportLayoutOne;
import com.cylavex.MiniMiracle_teacheraccount.Fragments.Report.ReportLayoutTwo;
import com.cylavex.MiniMiracle_teacheraccount.R;

import java.util.ArrayList;

public class ReportChildDataAdapter {

    private Context context;
    private Activity activity;
    private View view;
    private String className;
    private ArrayList<String> childIDs;
    private int pos;
    /**
     * date is read from shared preferences under the dateApp key when the object is built, and is
     * "" if that key was never written.
     */
    private String layout, date;

    SharedPreferences sharedPreferences;

    public ReportChildDataAdapter(Context context, Activity activity, View view,
                                  String className, ArrayList<String> childIDs,
                                  int pos, String layout) {
        this.context = context;
        this.activity = activity;
        this.view = view;

        this.className = className;
        this.childIDs = childIDs;
        this.pos = pos;
        this.layout = layout;

        // The preference file name matches the one ReportClassChildAdapter writes class_app to, so
        // both classes share one preference file.
        sharedPreferences = activity.getSharedPreferences("com.cylavex.MiniMiracle_teacheraccount", Context.MODE_PRIVATE);
        date = sharedPreferences.getString(context.getResources().getString(R.string.dateApp), "");

        Gson gson = new Gson();
        // Gson serialises the list as a JSON array of strings, so ids "a" and "b" are stored as
        // ["a","b"].
        String json = gson.toJson(childIDs);
        sharedPreferences.edit().putString(context.getResources().getString(R.string.child_app_set), json).apply();

        // pos is the selected child's index into the stored list, kept separately so the two
        // values can be read back together.
        sharedPreferences.edit().putInt(context.getResources().getString(R.string.child_app_pos), pos).apply();

        // activity must be a FragmentActivity or this cast throws. The pages belong to the child
        // fragment manager of the fragment whose view holds the pager, so a new Report screen
        // gets new pages. Pages appear in the order one, two, four, and those titles are the tab
        // labels.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // If no fragment has exactly this view, manager stays the activity's own fragment manager
        // and the pages are added there.
        for (Fragment fragment : manager.getFragments())
            if (fragment.getView() == view) manager = fragment.getChildFragmentManager();
        // The pages of the child shown before are removed, so no page keeps that child's text.
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment page : manager.getFragments())
            if (page instanceof ReportLayoutOne || page instanceof ReportLayoutTwo || page instanceof ReportLayoutFour)
                transaction.remove(page);
        // The commit runs synchronously, so the old pages are gone before the new adapter adds
        // fresh ones. Allowing state loss keeps it from throwing when the activity state has
        // already been saved.
        transaction.commitNowAllowingStateLoss();
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(manager,
                FragmentPagerItems.with(context)
                        .add("one", ReportLayoutOne.class)
                        .add("two", ReportLayoutTwo.class)
                        .add("four", ReportLayoutFour.class)
                        .create());
        // The passed view must contain both viewpager and viewpagertab, because neither lookup is
        // checked for null.
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        // The tab strip reads its labels and tab count from the adapter, so it has to be linked
        // after setAdapter.
        viewPagerTab.setViewPager(viewPager);
    }
}
