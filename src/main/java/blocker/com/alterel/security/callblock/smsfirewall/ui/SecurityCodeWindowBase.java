/*
 * Manages a full-width, top-aligned, non-focusable overlay that a WindowManager or a
 * FloatToastManager displays. show() resolves the WindowManager and window type on every call. It
 * uses FloatToastManager when PermissionChecker refuses and the float manager is supported, and
 * otherwise adds contentView directly. dismiss() undoes whichever path was taken, checking
 * floatingWindow first. Only the WindowManager path clears contentView and the showing flag, and
 * subclasses must set contentView before calling show().
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import blocker.com.alterel.security.callblock.utils.SecurityCodeUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.common.device.FloatToastManager;
import com.common.rom.PermissionChecker;

public class SecurityCodeWindowBase {
    private FloatToastManager floatingWindow;
    protected WindowManager windowManager = null;
    protected View contentView = null;
    public boolean showing = false;
    protected WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Width MATCH_PARENT and height WRAP_CONTENT, laid out in screen coordinates and not focusable
     * so key input stays with the window below; the window type is left for initWindow.
     */
    public SecurityCodeWindowBase() {
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    private void initWindow(Context application) {
        this.windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_TOAST when SecurityCodeUtils.isAccessAllowed returns true, TYPE_PHONE otherwise.
        this.layoutParams.type = SecurityCodeUtils.isAccessAllowed(application)
                ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public void dismiss() {
        // The float path is checked first, so a view shown through FloatToastManager is never
        // passed to removeView.
        if (this.floatingWindow != null) {
            this.floatingWindow.hide();
            this.floatingWindow = null;
        } else if (this.windowManager != null) {
            // If removeView throws, the exception is printed and both contentView and showing keep
            // their values.
            try {
                if (this.contentView != null) {
                    this.windowManager.removeView(this.contentView);
                    this.contentView = null;
                }
                this.showing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.BRAND);
    }

    public void show() {
        Context application = AntiharassApplication.getContext();
        initWindow(application);
        // When FloatWindow is used, layoutParams are not applied and showing stays unchanged. The
        // window is placed at the bottom.
        if (!PermissionChecker.isPermissionAllowed(application) && FloatToastManager.isSupported(application)) {
            // Kept in a field so dismiss() can find and hide this window later.
            this.floatingWindow = new FloatToastManager(application);
            this.floatingWindow.setFocusable(false);
            this.floatingWindow.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
            this.floatingWindow.setGravity(Gravity.BOTTOM, 0, 0);
            this.floatingWindow.show(this.contentView);
            return;
        }
        // The showing flag stops the same view being added twice; if addView throws, showing stays
        // false.
        if (!this.showing && this.windowManager != null && this.contentView != null) {
            try {
                this.windowManager.addView(this.contentView, this.layoutParams);
                this.showing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Negative ids return null, while a null contentView with a non-negative id throws a
     * NullPointerException.
     */
    public final View findViewById(int id) {
        if (id < 0) {
            return null;
        }
        return this.contentView.findViewById(id);
    }

    protected boolean hasNoView() {
        return this.contentView == null;
    }
}
