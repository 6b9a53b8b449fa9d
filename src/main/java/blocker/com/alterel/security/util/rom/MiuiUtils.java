/*
 * Detects MIUI and its version from the system property ro.miui.ui.version.name, read once at
 * class load, and checks whether the calling app passes an app-op check or a V5 flag test on its
 * own ApplicationInfo. The version flags are fixed booleans shared by every caller, so
 * isNotRestricted and MIUIHelper branch on the same values. The app-op check reaches Context and
 * AppOpsManager only through reflection. Any reflection failure there reports the op as not
 * allowed.
 */
package blocker.com.alterel.security.util.rom;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiUtils {
    /**
     * An absent property yields the null default, so isMiui is false. The version flags compare
     * exact strings, so a value of "V9" makes isMiui true while every isVn returns false.
     */
    private static final String miuiVersionName =
            SystemProperties.get(
                    "ro.miui.ui.version.name",
                    null);

    private static final boolean isMiui =
            !TextUtils.isEmpty(miuiVersionName);
    private static final boolean isV5 =
            "V5".equals(miuiVersionName);
    private static final boolean isV6 =
            "V6".equals(miuiVersionName);
    private static final boolean isV7 =
            "V7".equals(miuiVersionName);
    private static final boolean isV8 =
            "V8".equals(miuiVersionName);

    public static boolean isMiui() {
        return isMiui;
    }

    public static boolean isV5() {
        return isV5;
    }

    public static boolean isV6() {
        return isV6;
    }

    public static boolean isV7() {
        return isV7;
    }

    public static boolean isV8() {
        return isV8;
    }

    public static boolean isV7OrV8() {
        return isV7() || isV8();
    }

    /**
     * The result starts as true and the catch leaves it unchanged, so a failed package lookup
     * returns true. Only isAppOpAllowed's own answer can make this method return false.
     */
    public static boolean hasOwnAppOp(Context ctx) {
        String packageName = ctx.getPackageName();
        boolean allowed = true;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            allowed = isAppOpAllowed(ctx, appInfo.uid, packageName);
        } catch (Throwable e) {
        }
        return allowed;
    }

    // Returns true when the mode of app op 24 for the package equals MODE_ALLOWED.
    private static boolean isAppOpAllowed(Context ctx, int uid, String packageName) {
        boolean allowed;
        try {

            Class<?> ctxClass = Class.forName("android.content.Context");
            Field appOpServiceField = ctxClass.getDeclaredField("APP_OPS_SERVICE");
            appOpServiceField.setAccessible(true);
            // The field is static, so the object passed to get is ignored.
            Object svcName = appOpServiceField.get(ctxClass);
            // If APP_OPS_SERVICE is not a String, the op is reported as not allowed without
            // calling the service.
            if (svcName instanceof String) {
                Method getSysServiceMtd = ctxClass.getMethod("getSystemService", new Class[]{String.class});

                Object appopsSvc = getSysServiceMtd.invoke(ctx, svcName);

                Class<?> appOpsMgrClass = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = appOpsMgrClass.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                // MODE_ALLOWED is read at runtime and compared with the checkOp result rather than
                // with a fixed constant.
                int modeAllowed = modeAllowedField.getInt(appOpsMgrClass);

                Method checkOpMethod = appOpsMgrClass.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
                // The boxed Integer is unboxed here. A missing field or method, or an exception
                // thrown inside checkOp, lands in the catch below and gives false.
                int result = (Integer) checkOpMethod.invoke(appopsSvc, 24, uid, packageName);

                allowed = (result == modeAllowed);
            } else {
                allowed = false;
            }

        } catch (Exception ex) {
            allowed = false;
        }
        return allowed;
    }

    /**
     * Wraps isNotRestricted and turns any exception into false.
     */
    public static boolean checkNotRestricted(Context ctx) {
        boolean isNotRestricted = false;
        try {
            isNotRestricted = isNotRestricted(ctx);
        } catch (Exception ex) {
        }
        return isNotRestricted;
    }

    /**
     * Gives an answer only on MIUI V5; every other version returns false. It tests one flag bit on
     * SDK 19 and above and another below 19, and returns true when that bit is clear. For example,
     * flags containing 0x2000000 on SDK 19 give false.
     */
    public static boolean isNotRestricted(Context ctx) {
        if (MiuiUtils.isV5()) {
            String packageName = ctx.getPackageName();
            int sdkVersion = Build.VERSION.SDK_INT;
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = ctx.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                if (sdkVersion >= 19) {
                    return (applicationInfo.flags
                            & 0x2000000) == 0;
                } else {
                    return (applicationInfo.flags
                            & 0x8000000) == 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing entry for the app's own package gives false.
                return false;
            }
        }
        return false;
    }

    /**
     * Same body as hasOwnAppOp: true when the package lookup throws, otherwise the result of the
     * app-op check.
     */
    public static boolean hasOwnAppOpPermission(Context ctx) {
        String packageName = ctx.getPackageName();
        boolean allowed = true;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            allowed = isAppOpAllowed(ctx, appInfo.uid, packageName);
        } catch (Throwable e) {
        }
        return allowed;
    }
}
