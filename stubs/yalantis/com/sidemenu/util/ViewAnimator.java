/*
 * Adds all entries in one pass with no delay, and a tap goes straight to onSwitch, then re-enables
 * the home button and closes the drawer.
 */
package yalantis.com.sidemenu.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import yalantis.com.sidemenu.interfaces.Resourceble;
import yalantis.com.sidemenu.interfaces.ScreenShotable;

/** Stand-in for yalantis Side-Menu's ViewAnimator: one icon with its name per item, no flip animation. */
public class ViewAnimator<T extends Resourceble> {
    private final Activity activity;
    private final List<T> list;
    private final DrawerLayout drawerLayout;
    private final ViewAnimatorListener animatorListener;
    private ScreenShotable screenShotable;

    public ViewAnimator(Activity activity, List<T> items, ScreenShotable screenShotable,
                        DrawerLayout drawerLayout, ViewAnimatorListener animatorListener) {
        this.activity = activity;
        this.list = items;
        this.screenShotable = screenShotable;
        this.drawerLayout = drawerLayout;
        this.animatorListener = animatorListener;
    }

    /** Adds one tappable icon and name per item; the home button stays disabled until an item is tapped. */
    public void showMenuContent() {
        animatorListener.disableHomeButton();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                activity.getResources().getDisplayMetrics());
        int padding = size / 4;
        for (final T item : list) {
            // Side-Menu shows each item as an icon only; this stub also puts the item's name under
            // the icon.
            TextView view = new TextView(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(0, padding, 0, padding);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(Color.DKGRAY);
            view.setText(item.getName());
            Drawable icon = ContextCompat.getDrawable(activity, item.getImageRes());
            icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(null, icon, null, null);
            view.setContentDescription(item.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    switchItem(item, location[1] + v.getHeight() / 2);
                }
            });
            animatorListener.addViewToContainer(view);
        }
        screenShotable.takeScreenShot();
    }

    private void switchItem(T item, int topPosition) {
        screenShotable = animatorListener.onSwitch(item, screenShotable, topPosition);
        animatorListener.enableHomeButton();
        drawerLayout.closeDrawers();
    }

    public interface ViewAnimatorListener {
        ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position);

        void disableHomeButton();

        void enableHomeButton();

        void addViewToContainer(View view);
    }
}
