/*
 * Keeps titles and classes in two parallel lists filled by Creator.add; the library's per-page
 * arguments and widths are not kept.
 */
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for ogaclejapan's utils-v4 FragmentPagerItems: page titles and fragment classes, in order. */
public class FragmentPagerItems {
    final Context context;
    final List<CharSequence> titles = new ArrayList<>();
    final List<Class<? extends Fragment>> classes = new ArrayList<>();

    private FragmentPagerItems(Context context) {
        this.context = context;
    }

    public static Creator with(Context context) {
        return new Creator(context);
    }

    public static class Creator {
        private final FragmentPagerItems items;

        Creator(Context context) {
            items = new FragmentPagerItems(context);
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz) {
            items.titles.add(title);
            items.classes.add(clazz);
            return this;
        }

        public FragmentPagerItems create() {
            return items;
        }
    }
}
