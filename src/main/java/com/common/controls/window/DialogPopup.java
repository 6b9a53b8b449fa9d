/*
 * Shows a content view as a popup through one of four routes chosen on each show(): launching a
 * pop activity through PopWindowLauncher, adding the view to the WindowManager as a TYPE_PHONE or
 * TYPE_TOAST window, or wrapping it in a FloatDialog. show() stores the chosen route in
 * displayMode, and dismiss() reads it to undo that same route. The listener setters keep local
 * copies for the in-process routes, while the superclass records in the arguments bundle that each
 * listener exists; that bundle is what the activity route hands to the launcher.
 */
package com.common.controls.window;

import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.common.device.FloatDialog;

import java.util.ArrayList;

public abstract class DialogPopup extends PopupBase {

    /**
     * Mode codes kept in displayMode; its initial -1 matches no case, so dismiss() before any
     * show() does nothing.
     */
    private static final int DISPLAYMODE_WINDOW_MANAGER = 1;

    private static final int DISPLAYMODE_DIALOG = 2;

    private static final int DISPLAYMODE_SYSTEM_DIALOG = 3;

    private static final int DISPLAYMODE_APP_POP = 4;

    protected View contentView;

    protected Context context = null;

    private OnClickListener cancelListener;

    private OnClickListener okListener;

    private OnDismissListener dismissListener;

    /**
     * Set once a view is added or the dialog shown; addWindow checks it so a repeated show in a
     * window mode does not add the same view twice.
     */
    private boolean shown = false;

    /**
     * When true and the pop activity is declared in the app, show() prefers the activity route
     * over every other mode.
     */
    private boolean useActivity = true;

    private int displayMode = -1;

    private FloatDialog dialog;

    private WindowManager windowManager;

    private LayoutParams layoutParams;

    /**
     * Created lazily on the first activity-route show and reused afterwards; the listeners are
     * copied into it only at creation.
     */
    private com.common.controls.window.PopWindowLauncher activityPopup;

    protected com.common.controls.window.OnViewClickListener selectListener;

    public DialogPopup(Context ctx) {
        context = ctx;
    }

    /**
     * Hook run before contentView is attached in every in-process mode; it is not called for the
     * activity route.
     */
    protected void onBeforeShow() {}

    /**
     * Builds fresh full-screen, top-centred params with the given window type and adds contentView
     * once; an exception from addView is only printed and leaves shown false, so the popup stays
     * hidden without the caller being told.
     */
    private void addWindow(int type) {
        layoutParams = new LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = type;
        if (layoutParams != null) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }

        if (!shown && windowManager != null && contentView != null) {
            try {
                windowManager.addView(contentView, layoutParams);
                shown = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves an explicit intent for BasePopActivity in this app's own package; true only when
     * the package manager returns at least one matching activity, and any exception yields false.
     */
    private boolean hasPopActivity() {
        boolean hasActivity = false;
        Intent intent = new Intent();
        try {
            intent.setClassName(context.getPackageName(), "com.common.controls.window.BasePopActivity");
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                hasActivity = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return hasActivity;
    }

    /**
     * Closes the popup first, then notifies; onOkClicked below does not dismiss, so closing after
     * OK is left to the listener.
     */
    public final void onCancelClicked(View v) {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
    }

    public final void onOkClicked(View v) {
        if (okListener != null) {
            okListener.onClick(v);
        }
    }

    @Override
    public final void dismiss() {
        // In the window modes shown is cleared before removeView, so the flag resets even if
        // removal throws; the dismiss listener receives null because no DialogInterface exists
        // here. The activity route only forwards to the launcher, which was given the dismiss
        // listener at creation.
        switch (displayMode) {
            case DISPLAYMODE_SYSTEM_DIALOG:
                if (dialog != null) {
                    dialog.dismiss();
                    shown = false;
                    dialog = null;
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
                break;

            case DISPLAYMODE_WINDOW_MANAGER:
            case DISPLAYMODE_DIALOG:
                if (windowManager != null && contentView != null) {
                    try {
                        shown = false;
                        windowManager.removeView(contentView);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
                break;
            case DISPLAYMODE_APP_POP:
                if (activityPopup != null) {
                    activityPopup.dismiss();
                }
                break;
        }
    }

    @Override
    public final void show() {
        // Priority: pop activity, then overlay permission, then FloatDialog if it asks for itself,
        // then a toast window if allowed, else FloatDialog anyway. Example: no pop activity but
        // permission granted gives mode 1 and addWindow(TYPE_PHONE).
        if (hasPopActivity() && useActivity) {
            displayMode = DISPLAYMODE_APP_POP;
        }
        else if (PopupWindowBase.hasOverlayPermission(context)) {
            displayMode = DISPLAYMODE_WINDOW_MANAGER;
        }
        else if (FloatDialog.shouldUseDialog(context)) {
            displayMode = DISPLAYMODE_SYSTEM_DIALOG;
        }
        else if (PopupWindowBase.canUseWindowPopup(context)) {
            displayMode = DISPLAYMODE_DIALOG;
        }
        else {
            displayMode = DISPLAYMODE_SYSTEM_DIALOG;
        }

        if (displayMode != DISPLAYMODE_APP_POP)
            onBeforeShow();

        switch (displayMode) {

        // 弹窗模式
            case DISPLAYMODE_WINDOW_MANAGER:
                // TYPE_PHONE needs the overlay permission confirmed by the check above.
                addWindow(LayoutParams.TYPE_PHONE);
                break;

            case DISPLAYMODE_DIALOG:
                // Chosen only when canUseWindowPopup accepts a TYPE_TOAST window without the
                // overlay permission.
                addWindow(LayoutParams.TYPE_TOAST);
                break;

            // 对话框模式
            case DISPLAYMODE_SYSTEM_DIALOG:
                // A new FloatDialog is made on each show and dropped in dismiss(); shown is set
                // right after dialog.show.
                dialog = new FloatDialog(context);
                if (dialog != null) {
                    dialog.setFullWidth(true);
                }

                dialog.show(contentView);
                shown = true;
                break;

            // activity弹窗模式
            case DISPLAYMODE_APP_POP:
                // The pop type and a time-based id go into the arguments bundle the launcher is
                // built from; every show writes a fresh id.
                setActivityShowDlgType(this.getPopType());
                setActivityDlgUniqueId(System.currentTimeMillis());

                if (activityPopup == null) {
                    activityPopup = new PopWindowLauncher(arguments.getBundle(), this.context);
                    activityPopup.clearBackKeyListener();
                    activityPopup.setDismissListener(dismissListener);
                    activityPopup.setOkListener(okListener);
                    activityPopup.setCancelListener(cancelListener);
                    activityPopup.setContentClickListener(this.selectListener);
                }

                activityPopup.show();
                break;
        }
    }

    /**
     * Each listener setter keeps its own copy for local use, then lets the superclass mark the
     * listener as set in the bundle.
     */
    @Override
    public final void setOnCancelListener(OnClickListener listener) {
        cancelListener = listener;
        super.setOnCancelListener(listener);
    }

    @Override
    public final void setOnOkListener(OnClickListener listener) {
        okListener = listener;
        super.setOnOkListener(listener);
    }

    @Override
    public final void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    @Override
    public final void setContentClickViews(ArrayList<Integer> clickableViewIds,
            OnViewClickListener listener) {
        selectListener = listener;
        super.setContentClickViews(clickableViewIds, listener);
    }

    /**
     * Subclass code written as the activity dialog type before the activity route launches.
     */
    public abstract int getPopType();
}
