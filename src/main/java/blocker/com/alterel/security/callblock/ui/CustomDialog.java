/*
 * A dialog that shows a given content view at nearly full screen width and guards its show and
 * dismiss calls. onCreate sets the content and sizes the window to the display width minus 10 dp
 * on each side. show proceeds only for an Activity context that is not finishing, and exceptions
 * from show or dismiss are swallowed.
 */
package blocker.com.alterel.security.callblock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.device.ViewUtil;

public final class CustomDialog extends Dialog {
    private Window window = null;
    private View contentView = null;
    /**
     * Set to true in the constructor; only when it is false does onCreate turn off cancelling on
     * an outside touch.
     */
    private boolean cancelable = true;
    private Context context = null;

    public CustomDialog(Context context, int theme, View contentView) {
        super(context, theme);
        this.contentView = contentView;
        window = getWindow();
        this.context = context;
        cancelable = true;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Any failure while sizing is ignored, which leaves the window at its theme's width.
        try {
            // Fallback width in pixels, used when the context or its display metrics are
            // unavailable.
            int width = 480;
            if (context != null && context.getResources() != null && context.getResources()
                    .getDisplayMetrics() != null) {
                width = context.getResources().getDisplayMetrics().widthPixels;
            }
            // Leave a margin on both sides
            width -= ViewUtil.dp2px(context,  10.0F) << 1;
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = width;
                window.setAttributes(lp);
            }
        } catch (Exception e) {

        }
        if (!cancelable) {
            setCanceledOnTouchOutside(false);
        }
    }

    public final void centerWindow() {
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        wlp.y = 0;
        // x and y are cleared so there is no offset from the center.
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }

    @Override
    public final void show() {
        boolean isOk = false;
        // With a non-Activity context, or an Activity that is finishing, the dialog is silently
        // not shown.
        if (context != null && (context instanceof Activity)) {
            if (!((Activity) context).isFinishing()) {
                isOk = true;
            }
        }
        if (isOk) {
            try {
                super.show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void dismiss() {
        // Any exception from the framework dismiss is caught and ignored.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
