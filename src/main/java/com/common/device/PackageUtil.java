/*
 * Checks whether a package is installed by asking the PackageManager for its info. A lookup that
 * throws, typically for an unknown name, is logged and counts as not installed.
 */
package com.common.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class PackageUtil {

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        if (packageManager != null) {
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (Exception e) {
                Log.e("[getPackageInfo]", e.getMessage());
            }
        }
        return packageInfo != null;
    }

}
