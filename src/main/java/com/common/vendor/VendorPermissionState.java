package com.common.vendor;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Reading SMS as the ROM's own permission manager records it: the AppOps entry OP_READ_SMS (op 14),
 * which vendor security apps switch per app.
 */
public final class VendorPermissionState {

    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ops.checkOpNoThrow(AppOpsManager.OPSTR_READ_SMS, android.os.Process.myUid(),
                        context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            }
            Method checkOp = ops.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int result = (Integer) checkOp.invoke(ops, 14, Binder.getCallingUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
