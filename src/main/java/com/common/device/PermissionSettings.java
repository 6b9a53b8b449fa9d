package com.common.device;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Overlay ("悬浮窗") permission as MIUI and EMUI keep it: in the AppOps table, op 24
 * (OP_SYSTEM_ALERT_WINDOW), which their security apps switch per app.
 */
public final class PermissionSettings {

    public static boolean isMiuiRestricted(Context context) {
        return !isOverlayAllowed(context);
    }

    public static boolean isEmuiRestricted(Context context) {
        return !isOverlayAllowed(context);
    }

    private static boolean isOverlayAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOp = ops.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int result = (Integer) checkOp.invoke(ops, 24, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
