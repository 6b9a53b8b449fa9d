/*
 * Detects OPPO devices by brand and classifies ColorOS by case-insensitive prefixes of
 * ro.build.version.opporom, which is read once when the class loads, with UNKNOWN as the default.
 * getPermissionIntent then picks a permission-manager Intent by version. On v3 it uses the local
 * PackageManager lookup to choose between activities.
 */
package com.common.rom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.common.device.StringUtil;
import com.common.device.SystemProps;

import java.util.List;
import java.util.regex.Pattern;

public final class OppoCheck {

    private static final String oppoVersion = SystemProps.getSystemProperty("ro.build.version.opporom", "UNKNOWN");

    static {
        SystemProps.getSystemProperty("ro.build.display.id", "UNKNOWN");
        SystemProps.getSystemProperty("ro.product.device", "UNKNOWN");
        Pattern.compile("[0-9]*");
    }

    public static boolean isOppo() {
        return Build.BRAND.toLowerCase().contains("oppo");
    }

    /**
     * 检测是否V3版本
     */
    public static boolean isColorOsV3() {
        return StringUtil.startsWithIgnoreCase(oppoVersion, "v3");
    }
    /**
     * The prefix "v2" also matches v2.1, so a v2.1 build satisfies both this and isColorOsV21OrV3.
     */
    public static boolean isColorOsV2() {
        return StringUtil.startsWithIgnoreCase(oppoVersion, "v2");
    }

    /**
     * 检测是否V30版本
     */
    public static boolean isColorOsV30() {
        return StringUtil.startsWithIgnoreCase(oppoVersion, "v3.0");
    }

    /**
     * 检测是否ColorOs版本2.1或者3.*
     */
    public static boolean isColorOsV21OrV3() {
        return StringUtil.startsWithIgnoreCase(oppoVersion, "v2.1")
                || StringUtil.startsWithIgnoreCase(oppoVersion, "v3");
    }

    /**
     * True when at least one activity matches the Intent under MATCH_DEFAULT_ONLY.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activitiesWithLabels = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activitiesWithLabels.size() > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取权限管理的intent, 考虑到ui兼容
     * <p/>
     * V3 上若可打开 PermissionAppAllPermissionActivity，返回null
     */
    public static Intent getPermissionIntent(Context context) {
        // A v2.1 prefix gets the color.safecenter top activity. A v3 build gets null when
        // PermissionAppAllPermissionActivity resolves; otherwise it gets PermissionManagerActivity
        // in com.coloros.safecenter, or in com.color.safecenter if that does not resolve. Every
        // other value, UNKNOWN included, gets the com.oppo.safe app list. Only the v3 path queries
        // PackageManager, so callers must handle null there and an unresolved Intent elsewhere.
        Intent intent = new Intent();

        if (StringUtil.startsWithIgnoreCase(oppoVersion, "v2.1")) {
            intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionTopActivity");
        } else {
            if (isColorOsV3()) {
                Intent tintent = new Intent();
                tintent.setClassName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.PermissionAppAllPermissionActivity");
                if (canResolveIntent(context, tintent)) {
                    intent = null;
                } else {
                    intent.setClassName("com.coloros.safecenter",
                            "com.coloros.safecenter.permission.PermissionManagerActivity");
                    if (!canResolveIntent(context, intent)) {
                        // This fallback keeps the coloros class name under the other package and
                        // is returned without a resolve check.
                        intent.setClassName("com.color.safecenter",
                                "com.coloros.safecenter.permission.PermissionManagerActivity");
                    }

                }

            } else {
                intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity");
            }
        }

        return intent;
    }

}
