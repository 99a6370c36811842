/*
 * Builds a two-page pager titled Send and History, holding MessageFragment and MsgHistory. It
 * binds a tab strip to the pager so that tapping a tab or swiping changes the page.
 */
package com.cylavex.MiniMiracle_teacheraccount.Fragments.Message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.cylavex.MiniMiracle_teacheraccount.R;

/**
 * The message screen: a tab to send a message and a tab with the sent ones.
 */
public class MasgFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.masg_fragment, container, false);
        // The child fragment manager is used because the pages live inside this fragment and must
        // follow its lifecycle, not the activity's.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(getContext())
                        .add("Send", MessageFragment.class)
                        .add("History", MsgHistory.class)
                        .create());
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) v.findViewById(R.id.viewpagertab);
        // This call comes after setAdapter because the tab strip builds its tabs from the pager's
        // adapter.
        viewPagerTab.setViewPager(viewPager);
        return v;
    }
}
