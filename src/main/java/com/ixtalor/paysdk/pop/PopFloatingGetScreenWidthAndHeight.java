package com.ixtalor.paysdk.pop;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ixtalor.provider.ApplicationProvider;

/**
 * Screen facts the floating ball uses to keep itself on screen.
 */
public class PopFloatingGetScreenWidthAndHeight {

    /** True when a navigation bar takes part of the screen (real size larger than the usable one). */
    public static boolean isNavigationBarShowing(Context context) {
        Display display = getDisplay(context);
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // getMetrics leaves out system decorations and getRealMetrics does not. Either dimension
        // counts, so a bar on the side in landscape is found as well.
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    /** Height of the status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight2(Context context) {
        // Looks up the framework dimension by name. An id of 0 means it was not found, and
        // getDimensionPixelSize would throw on it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Usable width [0] and height [1] of the screen in pixels. */
    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getDisplay(context).getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isHorizontalScreen() {
        // Reads the application context's configuration, not that of any particular Activity.
        return ApplicationProvider.context().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
