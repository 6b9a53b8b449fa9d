/*
 * Shows a subclass-built view as a floating popup, choosing on each show among a WindowManager
 * window (TYPE_PHONE with overlay permission, TYPE_TOAST where canUseWindowPopup allows), a
 * FloatDialog, or a Toast. createView runs lazily on first need and its view is cached, so one
 * view instance serves every show. show resolves the mode and records it in displayMode, dismiss
 * undoes that route, and shown blocks a second show. The static checks canUseWindowPopup and
 * hasOverlayPermission are also used by DialogPopup.
 */
package com.common.controls.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.common.device.FloatDialog;
import com.common.rom.MiuiCheck;
import com.common.rom.PermissionChecker;
import com.common.rom.VivoCheck;

public abstract class PopupWindowBase {
    protected Context context;
    /**
     * Created anew on each dialog-mode show and set to null on dismiss.
     */
    protected FloatDialog dialog;
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private View contentView;
    private Toast toast;
    /**
     * Set only after a successful addView or dialog show; toast mode never sets it, so each show
     * in that mode makes a new toast.
     */
    private boolean shown = false;
    private int displayMode = -1;
    
    private static final int DISPLAYMODE_WINDOW_MANAGER = 1;
    private static final int DISPLAYMODE_DIALOG = 2;
    private static final int DISPLAYMODE_SYSTEM_DIALOG = 3;
    /**
     * Reached only when a subclass makes useToast return true.
     */
    private static final int DISPLAYMODE_Toast = 4;//全局提示toast，使用无权限显示
    
    
    public PopupWindowBase(Context context) {
        this.context = context;
        // One params object is reused; show sets its type before each addWindowView.
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
    }
    
    /**
     * Always true here; nothing in this class reads it.
     */
    public boolean isCancelable() {
        return true;
    }
    
    public abstract View createView();

    /**
     * Overridable; runs on the shared params just before each addView, after the type was set, so
     * an override may change the type too.
     */
    protected void applyLayoutParams(WindowManager.LayoutParams layoutParam) {
        if (layoutParam == null) {
            return;
        }
        layoutParam.width = LayoutParams.MATCH_PARENT;
        layoutParam.height = LayoutParams.MATCH_PARENT;
        layoutParam.format = PixelFormat.RGBA_8888;
        layoutParam.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }
    
    /**
     * 一般dlg使用默认的layoutParams即可，如不行可以在这里改dlg的属性值。
     */
    protected void applyDialogLayout(FloatDialog dlg) {
        if (dlg == null) {
            return;
        }
        dlg.setFullWidth(true);
        dlg.setHeight(LayoutParams.WRAP_CONTENT);
        dlg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
    }
    
    public static boolean canUseWindowPopup(Context context) {
        boolean result = false;
        // The result is false whenever the overlay permission is allowed or the platform is below
        // KITKAT; otherwise any one of three vendor or version conditions makes it true.
        if (!PermissionChecker.isPermissionAllowed(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            
            result = MiuiCheck.isMiui() && (!PermissionChecker.isPermissionAllowed(context)) && !MiuiCheck.isMiuiOrNougat(context);
            
            result |= VivoCheck.isVivoOs25();

            // Covers API 19 through 24 (below N_MR1), excluding the vendor checks and one
            // manufacturer on API 24. Example: API 23, no permission, no exclusion matched gives
            // true, so a TYPE_TOAST window is used.
            result |= ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !MiuiCheck.isMiuiOrNougat(context) && !VivoCheck.isVivoOs31()
                    && !("meizu".equalsIgnoreCase(Build.MANUFACTURER) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N))));
        }
    	return result;
    }
    
    public static boolean hasOverlayPermission(Context context) {
        // Below KITKAT there is no runtime check, so this is always true; otherwise
        // PermissionChecker decides.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) || PermissionChecker.isPermissionAllowed(context);
    }
    
    protected boolean useToast() {
        return false;
    }
    
    /**
     * Overlay permission wins; if FloatDialog does not ask for itself, a toast window comes next,
     * then a Toast if the subclass opts in, then the dialog. If FloatDialog asks for itself, the
     * dialog is used directly.
     */
    public int resolveDisplayMode() {
        int mode;
        if (hasOverlayPermission(context)) {
            mode = DISPLAYMODE_WINDOW_MANAGER;
        } else if (!FloatDialog.shouldUseDialog(context)) {
            if (canUseWindowPopup(context)) {
                mode = DISPLAYMODE_DIALOG;
            } else if (useToast()) {
                mode = DISPLAYMODE_Toast;
            } else {
                mode = DISPLAYMODE_SYSTEM_DIALOG;
            }
        } else {
            mode = DISPLAYMODE_SYSTEM_DIALOG;
        }
        displayMode = mode;
        return mode;
    }
    
    public final void show() {
        // Prevents adding the cached view a second time while it is shown.
        if (shown) return;
        int mode = resolveDisplayMode();
        switch (mode) {
            case DISPLAYMODE_DIALOG:
                layoutParams.type = LayoutParams.TYPE_TOAST;
                addWindowView();
                break;
            case DISPLAYMODE_WINDOW_MANAGER:
                layoutParams.type = LayoutParams.TYPE_PHONE;
                addWindowView();
                break;
            case DISPLAYMODE_SYSTEM_DIALOG:
                dialog = new FloatDialog(context);
                applyDialogLayout(dialog);
                dialog.show(getContentView());
                shown = true;
                break;
            // Nothing stores a way to hide it early; dismiss does nothing in this mode and the
            // Toast disappears on its own after its long duration.
            case DISPLAYMODE_Toast:
                toast = new Toast(context);
                if (toast != null) {
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.setView(getContentView());
                toast.show();
                break;
        }
    }

    public final void dismiss() {
        // Before any show displayMode is -1, so nothing happens; in window modes shown is cleared
        // before removeView, so a failed removal still resets it.
        switch (displayMode) {
            case DISPLAYMODE_SYSTEM_DIALOG:
                if (dialog != null) {
                    dialog.dismiss();
                    shown = false;
                    dialog = null;
                }
                break;
            case DISPLAYMODE_WINDOW_MANAGER:
            case DISPLAYMODE_DIALOG:
                if (windowManager != null) {
                    try {
                        shown = false;
                        if (getContentView() != null) {
                            windowManager.removeView(getContentView());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DISPLAYMODE_Toast:
                break;
        }
    }

    /**
     * Returns without showing if there is no view; on any exception shown stays false, so a later
     * show tries again.
     */
    private void addWindowView() {
        if (windowManager == null || getContentView() == null) {
            return;
        }
        try {
            applyLayoutParams(layoutParams);
            windowManager.addView(getContentView(), layoutParams);
            shown = true;
        } catch (BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isShown() {
        return shown;
    }

    /**
     * A null result from createView is not cached, so createView runs again on the next call.
     */
    private View getContentView() {
        if (contentView == null) {
            contentView = createView();
        }
        return contentView;
    }
}
