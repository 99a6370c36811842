/*
 * Below API 21 no reveal runs, though the library draws its own reveal there.
 */
package io.codetail.animation;

import android.os.Build;
import android.view.View;

/** Stand-in for io.codetail's ViewAnimationUtils: hands on to android.view.ViewAnimationUtils on API 21+. */
public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return new SupportAnimator(null);
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(
                view, centerX, centerY, startRadius, endRadius));
    }
}
