package yalantis.com.sidemenu.interfaces;

import android.graphics.Bitmap;

/** Stand-in for yalantis Side-Menu's ScreenShotable: the screen shown behind the menu. */
public interface ScreenShotable {
    void takeScreenShot();

    Bitmap getBitmap();
}
