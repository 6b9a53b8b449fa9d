/*
 * Compares the app's own version code with a fixed minimum. The version code is read from the
 * package manager for the package of the application context.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import android.content.ComponentName;
import android.content.Context;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public final class VersionChecker {
    private static final int MIN_VERSIONCODE_SUPPORTED = 30230000;

    private static int getVersionCode(Context context) {
        int versionCode;
        ComponentName componentName = new ComponentName(context, context.getClass());
        try {
            versionCode = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // -1 marks a failed lookup. It is below the minimum, so isVersionSupported then
            // returns false.
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * @return true if the app's version code is at least MIN_VERSIONCODE_SUPPORTED.
     */
    public static boolean isVersionSupported() {
        return getVersionCode(AntiharassApplication.getContext()) >= MIN_VERSIONCODE_SUPPORTED;
    }
}
