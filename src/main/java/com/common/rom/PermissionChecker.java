/*
 * Reports whether the app's permission counts as granted, using checks specific to each ROM.
 * isPermissionAllowed first decides whether the device is one it checks: MIUI, the listed EMUI
 * releases, or a device that isNeedCheck accepts. It then asks PermissionSettings for MIUI or
 * EMUI, queries AppOps through reflection from API 19, or reads an ApplicationInfo flag below
 * that. Every other device is reported as allowed.
 */
package com.common.rom;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.common.device.DeviceIds;
import com.common.device.PermissionSettings;

import java.lang.reflect.Method;

public final class PermissionChecker {

    public static boolean isPermissionAllowed(Context context) {
        // Only these ROMs are checked; on others the permission is treated as allowed
        boolean launchAppOpsPage = MiuiCheck.isMiui()
            || EmuiCheck.isEmui23()
            || EmuiCheck.isEmui30Or31() || EmuiCheck.isEmui4Or5()
            || isNeedCheck();

        if (launchAppOpsPage) {
            // Order matters: MIUI is tested before EMUI and before the AppOps path, so a device
            // matching several checks uses the first one.
            if (MiuiCheck.isMiui()) {
                return !PermissionSettings.isMiuiRestricted(context);
            }
            else if (EmuiCheck.isEmui23() || EmuiCheck.isEmui30Or31() || EmuiCheck.isEmui4Or5()) {
                return !PermissionSettings.isEmuiRestricted(context);
            }
            else if (isApiAtLeast19()) {
                // Reached only for devices that isNeedCheck accepted, because MIUI and EMUI
                // returned above.
                return checkOverlayOp(context);
            }
            else {
                // Below API 19 AppOps cannot be queried, fall back to an application info flag
                ApplicationInfo appInfo = context.getApplicationInfo();
                // Tests a single bit of ApplicationInfo.flags; if the bit is clear the permission
                // counts as not granted.
                boolean hasSystemAlertWindow = (appInfo.flags & 0x8000000) == 0x8000000;
                return hasSystemAlertWindow;
            }
        }
        return true;
    }

    @TargetApi(19)
    private static boolean checkOverlayOp(Context context) {
        if (isApiAtLeast19()) {
            try {
                // Op 24 is OP_SYSTEM_ALERT_WINDOW
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // checkOp(int, int, String) is looked up by reflection and called with the raw op
                // code, the uid from Binder and this package's name. Only MODE_ALLOWED counts as
                // granted, so any other mode returns false.
                Method opSysAlertWindow = ops.getClass().getDeclaredMethod("checkOp"
                    , int.class, int.class, String.class);
                int result = (int) opSysAlertWindow.invoke(ops, 24, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // Reflection and service failures are logged and fall through to false.
                Log.e("PermissionChecker", String.valueOf(e.getMessage()));
            }
        } else {
            Log.e("PermissionChecker", "Below API 19 cannot invoke!");
        }
        return false;
    }


    private static boolean isApiAtLeast19(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Flyme qualifies from 45.0, which FlymeCheck's encoding gives for a "Flyme 4.5" id, while -1
     * never passes. Because "v2" already includes v2.1, the second OppoCheck call only adds v3
     * builds.
     */
    private static boolean isNeedCheck(){
        boolean isCheck;
        float flymeVersion = FlymeCheck.getFlymeVersion();
        boolean oqpassOk = flymeVersion != -1.0F &&
                flymeVersion >= 45.0F;
        isCheck = oqpassOk || OppoCheck.isColorOsV2() || OppoCheck.isColorOsV21OrV3() || DeviceIds.isSmartisanYq601();
        return isCheck;
    }
}
