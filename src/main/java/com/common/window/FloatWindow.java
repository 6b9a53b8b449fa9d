package com.common.window;

import android.content.Context;

import com.common.device.FloatToastManager;
import com.common.rom.PermissionChecker;

/**
 * FloatToastManager for windows that would otherwise need the overlay permission.
 */
public final class FloatWindow extends FloatToastManager {

    public FloatWindow(Context context) {
        super(context);
    }

    /** 没有悬浮窗权限且支持toast窗口时使用 */
    public static boolean shouldUse(Context context) {
        return !PermissionChecker.isPermissionAllowed(context) && isSupported(context);
    }

    public void dismiss() {
        hide();
    }
}
