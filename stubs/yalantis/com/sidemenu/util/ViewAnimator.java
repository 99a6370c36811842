package yalantis.com.sidemenu.util;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import yalantis.com.sidemenu.interfaces.Resourceble;
import yalantis.com.sidemenu.interfaces.ScreenShotable;

/** Stand-in for yalantis Side-Menu's ViewAnimator: one icon per item, no flip animation. */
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

    /** Adds one tappable icon per item; the home button stays disabled until an item is tapped. */
    public void showMenuContent() {
        animatorListener.disableHomeButton();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                activity.getResources().getDisplayMetrics());
        int padding = size / 4;
        for (final T item : list) {
            ImageView view = new ImageView(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            view.setPadding(padding, padding, padding, padding);
            view.setImageResource(item.getImageRes());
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
