/*
 * Converts dp to pixels and reports screen size, either from a Context directly or from display
 * metrics cached once by init. Until init succeeds, the context-free methods fall back to fixed
 * values: dp passes through unchanged and the screen is reported as 720 by 1280.
 */
package com.common.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtil {

    private static DisplayMetrics metrics = null;

    private static Resources resources = null;

    public static int dp2px(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates: density 1.5 and 3 dp give 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int dp2px(float dp) {
        if (!isInitialized()) {
            return (int) dp;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getScreenWidth() {
        if (!isInitialized()) {
            return 720;
        }
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        if (!isInitialized()) {
            return 1280;
        }
        return metrics.heightPixels;
    }

    private static boolean isInitialized() {
        return metrics != null;
    }

    public static synchronized boolean init(Context context) {
        if (metrics != null) {
            return true;
        }

        if (context == null) {
            return false;
        }

        if ((resources = context.getResources()) == null) {
            return false;
        }

        // A failed attempt leaves metrics null, so a later call to init tries again.
        if ((metrics = resources.getDisplayMetrics()) == null) {
            return false;
        }

        return true;
    }

}
