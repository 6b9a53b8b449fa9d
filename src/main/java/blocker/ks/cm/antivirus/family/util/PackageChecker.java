/*
 * Reports a package as installed when the PackageManager returns a PackageInfo for it with an
 * ApplicationInfo.
 */
package blocker.ks.cm.antivirus.family.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * 应用是否安装检查
 */
public final class PackageChecker {

    /**
     * 应用是否安装
     */
    public static boolean isPackageInstalled(Context ctx, final String pkgName) {

        ApplicationInfo ai = getApplicationInfo(ctx, pkgName);
        return ai != null;
    }

    /**
     * 获取app的ApplicationInfo
     * 
     * @return ApplicationInfo or null
     */
    private static ApplicationInfo getApplicationInfo(Context ctx, final String pkg) {

        ApplicationInfo ai = null;
        if (!TextUtils.isEmpty(pkg)) {
            try {
                // An absent package makes getPackageInfo throw NameNotFoundException, caught below
                // as null. An empty or null name skips the lookup and also yields false.
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkg, 0);
                if (packageInfo != null) {
                    ai = packageInfo.applicationInfo;
                }
            } catch (Exception e) {
                ai = null;
            }
        }
        return ai;
    }
}
