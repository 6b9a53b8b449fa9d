/*
 * View helpers. They attach the shared delegate from ViewAccessibilityBuilder on
 * ICE_CREAM_SANDWICH and later, read screen size from a context's DisplayMetrics, and convert dp
 * to pixels with rounding.
 */
package blocker.com.alterel.security.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ViewUtils {
    public static void applyAccessibilityDelegate(View view) {
        if (null == view) {
            return;
        }
        // Below ICE_CREAM_SANDWICH the method does nothing, which keeps setAccessibilityDelegate
        // off older releases.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        View.AccessibilityDelegate delegate = ViewAccessibilityBuilder.getDelegate();
        view.setAccessibilityDelegate(delegate);

        // For a ListView, the parent and root view get the same delegate. A missing or
        // non-ViewGroup parent throws, which is swallowed after the list itself is already set.
        if (view instanceof ListView) {
            try {
                ListView listView = (ListView) view;
                ViewGroup parent = (ViewGroup) listView.getParent();
                parent.getRootView().setAccessibilityDelegate(delegate);
                parent.setAccessibilityDelegate(delegate);
            } catch (Throwable t) {
                //ignore throwable
            }
        }
    }

    public static void applyDelegateToView(View view) {
        if (null == view) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        view.setAccessibilityDelegate(ViewAccessibilityBuilder.getDelegate());
    }

    public static int getScreenWidth(Context ctx) {
        if (ctx == null) {
            // 480 is returned whenever the context, resources or metrics are null.
            return 480;
        }

        Resources res = ctx.getResources();
        if (res == null) {
            return 480;
        }

        DisplayMetrics dm = res.getDisplayMetrics();
        if (dm == null) {
            return 480;
        }

        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // Unlike getScreenWidth, there are no null checks, so a null context throws
        // NullPointerException.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dpValue) {
        // 获取屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. At density
        // 1.5, 1.5 dp gives 2.25 + 0.5, so 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

}
