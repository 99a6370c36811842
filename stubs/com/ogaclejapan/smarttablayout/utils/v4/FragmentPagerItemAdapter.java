/*
 * Builds each page's fragment from its class name alone, with no arguments bundle, unlike the
 * library.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Stand-in for ogaclejapan's utils-v4 FragmentPagerItemAdapter: instantiates each page's fragment class. */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.classes.size();
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(pages.context, pages.classes.get(position).getName());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.titles.get(position);
    }
}
