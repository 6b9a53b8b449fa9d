/*
 * Keeps one overlay view floating above other apps through the WindowManager. init must run first:
 * it gets the window service and builds centered, wrap-content layout parameters that keep the
 * screen on and show over the lock screen. Subclasses supply the protected view and may adjust
 * layoutParams. show adds the view, update re-applies the parameters and dismiss removes it. The
 * showing flag is shared by all three, so the view is added once while shown and updates reach
 * only an attached view.
 */
package blocker.com.alterel.security.callblock.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import blocker.com.alterel.security.log.AntiharassLogger;
import com.cms.plugin.antiharass.R;
import com.common.controls.window.PopupWindowBase;

public class WindowBase {
    private static final int sdk_version = Build.VERSION.SDK_INT;
    protected View view;
    private WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    private Context context;
    protected boolean showing = false;

    public final void init(Context context) {
        this.context = context;
        showing = false;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = R.style.a7;
        if (sdk_version >= Build.VERSION_CODES.HONEYCOMB) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    public final boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (windowManager == null || view == null) {
            return;
        }

        try {
            showing = false;
            windowManager.removeView(view);
            // Clearing the view means a later show returns early until a subclass assigns a new
            // view.
            view = null;
        } catch (Exception ex) {
        }
    }

    public void show() {
        // Returning while showing keeps the same view from being added twice, which WindowManager
        // rejects.
        if (showing
                || windowManager == null
                || view == null
                || layoutParams == null) {
            return;
        }

        try {
            // The type chosen in init is replaced here on every show, so the window type is
            // decided at display time from PopupWindowBase.canUseWindowPopup.
            layoutParams.type =  PopupWindowBase.canUseWindowPopup(context) ?
                    WindowManager.LayoutParams.TYPE_TOAST
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logDebug("SMS-log", "WindowBase window type== " + layoutParams.type);
            }
            showing = true;
            windowManager.addView(view, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void update() {
        // Callers change layoutParams first and then call update; a view that isn't showing is
        // left alone.
        if (windowManager == null
                || view == null
                || !showing) {
            return;
        }

        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Throwable e) {

        }
    }
}
