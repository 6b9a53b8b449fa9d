/*
 * Small view helpers: screen height and a rounding dp-to-px conversion from a Context, plus
 * installing the shared delegate from AccessibilityDelegates on a view. The install methods skip
 * null views and platforms below API 14, where View.AccessibilityDelegate does not exist.
 */
package com.common.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class ViewUtil {

    public static int getScreenHeight(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        Resources resources = context.getResources();
        // Adding 0.5 rounds instead of truncating: density 1.5 and 3 dp give 4.5 + 0.5, returned
        // as 5.
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // CHECKSTYLE:OFF
        return (int) (dp * metrics.density + 0.5F);
        // CHECKSTYLE:ON
    }

    public static void applyAccessibilityDelegate(View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(AccessibilityDelegates.getDelegate());
        }
    }

    public static void applyListViewAccessibilityDelegate(View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View.AccessibilityDelegate delegate = AccessibilityDelegates.getDelegate();
            view.setAccessibilityDelegate(delegate);
            if (view instanceof ListView) {
                try {
                    // The parent and root view get the delegate too; a null or non-ViewGroup
                    // parent throws and is silently ignored.
                    ViewGroup parent = (ViewGroup)(((ListView) view).getParent());
                    parent.getRootView().setAccessibilityDelegate(delegate);
                    parent.setAccessibilityDelegate(delegate);
                } catch (Throwable ignored) {}
            }
        }
    }
}
