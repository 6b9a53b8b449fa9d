package com.common.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The system's own overlay ("在其他应用上层显示") setting, from Android 6.0 on; before that apps
 * hold the permission from installation.
 */
public final class DevicePermissionChecker {

    public static boolean isPermissionAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
