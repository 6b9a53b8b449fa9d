package com.common.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a view in a dialog window, for popups that cannot add a window of their own. Size and
 * placement are recorded first and applied by show(View). One dialog of each popup kind is up at
 * a time: showing a kind again dismisses the earlier one.
 */
public final class FloatDialog {

    private static final SparseArray<FloatDialog> showing = new SparseArray<FloatDialog>();

    private final Context context;
    private Dialog dialog;
    private boolean fullWidth = false;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int gravity = -1;
    private int x = 0;
    private int y = 0;
    private int kind = 0;

    public FloatDialog(Context context) {
        this.context = context;
    }

    /**
     * A dialog needs no overlay permission when it belongs to a running Activity.
     */
    public static boolean shouldUseDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setGravity(int gravity, int x, int y) {
        this.gravity = gravity;
        this.x = x;
        this.y = y;
    }

    /** 弹窗种类, 同一种类只显示一个 */
    public void setWindowType(int kind) {
        this.kind = kind;
    }

    public void show(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FloatDialog previous = showing.get(kind);
        if (previous != null && previous != this) {
            previous.dismiss();
        }
        if (dialog != null) {
            dismiss();
        }
        dialog = new Dialog(context, com.cms.plugin.antiharass.R.style.au);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            if (!(context instanceof Activity)) {
                window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : width;
            lp.height = height;
            if (gravity != -1) {
                lp.gravity = gravity;
            }
            lp.x = x;
            lp.y = y;
            window.setAttributes(lp);
            if (fullWidth) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
        }
        try {
            dialog.show();
            showing.put(kind, this);
        } catch (Exception e) {
            // No window token or no overlay permission: nothing is shown.
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (showing.get(kind) == this) {
            showing.remove(kind);
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // The window is already gone.
            }
            dialog = null;
        }
    }
}
