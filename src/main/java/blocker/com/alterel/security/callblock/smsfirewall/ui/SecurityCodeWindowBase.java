package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.Context;
import android.os.Build;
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
     * Full width, content height, RGBA_8888, FLAG_LAYOUT_IN_SCREEN | FLAG_NOT_FOCUSABLE (264 = 256
     * + 8), gravity TOP | CENTER_HORIZONTAL (49).
     */
    public SecurityCodeWindowBase() {
        this.layoutParams.width = -1;
        this.layoutParams.height = -2;
        this.layoutParams.format = 1;
        this.layoutParams.flags = 264;
        this.layoutParams.gravity = 49;
    }

    private void initWindow(Context application) {
        this.windowManager = (WindowManager) application.getSystemService("window");
        // TYPE_TOAST (2005) when isAccessAllowed passes, otherwise TYPE_PHONE (2002).
        this.layoutParams.type = SecurityCodeUtils.isAccessAllowed(application) ? 2005 : 2002;
    }

    public void dismiss() {
        // On the FloatWindow path, showing and contentView are left as they are. Only the
        // WindowManager path resets them.
        if (this.floatingWindow != null) {
            this.floatingWindow.hide();
            this.floatingWindow = null;
        } else if (this.windowManager != null) {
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
        // window is placed with bottom gravity (80).
        if (!PermissionChecker.isPermissionAllowed(application) && FloatToastManager.isSupported(application)) {
            this.floatingWindow = new FloatToastManager(application);
            this.floatingWindow.setFocusable(false);
            this.floatingWindow.setSize(-2, -1);
            this.floatingWindow.setGravity(80, 0, 0);
            this.floatingWindow.show(this.contentView);
            return;
        }
        // The showing guard stops the same view from being added twice. A failed addView leaves
        // showing false.
        if (!this.showing && this.windowManager != null && this.contentView != null) {
            try {
                this.windowManager.addView(this.contentView, this.layoutParams);
                this.showing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final View findViewById(int id) {
        // Negative ids return null. Any other id needs contentView to be inflated first.
        if (id < 0) {
            return null;
        }
        return this.contentView.findViewById(id);
    }

    protected boolean hasNoView() {
        return this.contentView == null;
    }
}
