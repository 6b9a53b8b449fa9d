/*
 * Detects MIUI and its release from system properties, and builds an Intent that opens the MIUI
 * permission editor for a package. The ro.miui.ui.version.name property is read once into static
 * fields, and the exact-match V5 to V9 flags are derived from it. The V8 sub-version helpers
 * instead reread ro.build.version.incremental on every call. getPermissionEditorIntent picks a
 * target from those flags plus the installed security-core version code, checks it through
 * PackageManager, and falls through its fallbacks in order. isRestrictedByCloud compares the
 * incremental version against a minimum supplied by CloudConfigManager.
 */
package com.common.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.common.cloud.CloudConfigManager;
import com.common.device.SystemProps;

import java.util.List;

public final class MiuiCheck {
    /**
     * The default is null, so on a non-MIUI device this stays null, hasMiuiVersionName is false
     * and every version flag is false.
     */
    private static final String miuiVersionName = SystemProps.getSystemProperty("ro.miui.ui.version.name", null);
    // Just check if it is MIUI, no matter version
    private static final boolean hasMiuiVersionName = !TextUtils.isEmpty(miuiVersionName);
    /**
     * These are exact, case-sensitive matches; a value such as "v8" or "V10" sets none of the
     * flags.
     */
    private static final boolean isV5 = "V5".equals(miuiVersionName);
    private static final boolean isV6 = "V6".equals(miuiVersionName);
    private static final boolean isV7 = "V7".equals(miuiVersionName);
    private static final boolean isV8 = "V8".equals(miuiVersionName);
    private static final boolean isV9 = "V9".equals(miuiVersionName);

    private static final String MIUI_V6_INTENT_PERMISSION = "miui.intent.action.APP_PERM_EDITOR";

    private static final String EXTRA_PKGNAME = "extra_pkgname";

    static {
        String[] permissionIntent = new String[]{
                "com.miui.permcenter.permissions.PermissionsEditorActivity",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        };
    }

    public static boolean isMiui() {
        return hasMiuiVersionName;
    }

    public static boolean isMiuiV6() {
        return isV6;
    }

    public static boolean isMiuiV7() {
        return isV7;
    }

    public static boolean isMiuiV8() {
        return isV8;
    }

    public static boolean isMiuiV9() {
        return isV9;
    }

    public static boolean isMiuiV7OrLater() {
        return isV7
                || isV8
                || isV9;
    }

    public static boolean isMiuiV8OrLater() {
        return isV8
                || isV9;
    }

    /**
     * Reads ro.build.version.incremental on each call and tests for a lowercase "v8.0" prefix; an
     * absent or empty value gives false.
     */
    private static boolean isMiuiV80() {
        final String systemVersion  = SystemProps.getSystemProperty("ro.build.version.incremental", null);
        return !TextUtils.isEmpty(systemVersion) && systemVersion.toLowerCase().startsWith("v8.0");
    }

    public static boolean isMiuiV81() {
        final String systemVersion  = SystemProps.getSystemProperty("ro.build.version.incremental", null);
        return !TextUtils.isEmpty(systemVersion) && systemVersion.toLowerCase().startsWith("v8.1");
    }
    /**
     * Only a V8 name, compared case-insensitively, is considered. The cloud-supplied minimum and
     * the incremental version must both be non-empty. The device counts as restricted when its
     * version is at or above that minimum; any missing piece leaves the result false.
     */
    public static boolean isRestrictedByCloud(Context context){
        boolean restricted = false;
        if (isMiuiV8Name()){
            Log.d("MiuiHelper", "getCloudRestrictMIUIV8Version called");
            String restrictedVersion = CloudConfigManager.getInstance(context).getMiuiVersion();
            Log.d("MiuiHelper", "getCloudRestrictMIUIV8Version " + restrictedVersion);
            if (!TextUtils.isEmpty(restrictedVersion)){
                final String systemVersion  = SystemProps.getSystemProperty("ro.build.version.incremental", null);
                if (!TextUtils.isEmpty(systemVersion)) {
                    if (isVersionAtLeast(systemVersion.toLowerCase(), restrictedVersion.toLowerCase())){
                        restricted = true;
                    }
                }
            }
        }
        return restricted;
    }

    /**
     * curversion >= mincminversion
     */
    private static boolean isVersionAtLeast(String curversion, String mincminversion) {
        // Strips every "v", splits on dots and compares the parts as numbers, over the shorter
        // length only; the first differing part decides, and equal common parts count as at least.
        // Examples: "v8.2.1" against "v8.1.9" gives 2 > 1, true; "v8.1" against "v8.1.5" compares
        // 8 and 1 only, true; "v8.1.3" against "v8.2" gives 1 < 2, false.
        boolean result = false;
        try {
            // If either string lacks a "v" the result stays false; a non-numeric part throws and
            // is caught as false.
            if (curversion.contains("v") && mincminversion.contains("v")){
                String[] strings1 =  curversion.replace("v", "").split("[.]");
                String[] strings2 = mincminversion.replace("v", "").split("[.]");
                int loop_length = strings1.length <= strings2.length ? strings1.length : strings2.length;
                result = true;
                for (int i =0; i < loop_length; i++){
                    int num1 = Integer.parseInt(strings1[i]);
                    int num2 = Integer.parseInt(strings2[i]);
                    if (num1 > num2){
                        break;
                    } else if (num1 < num2) {
                        result = false;
                        break;
                    }
                }
            }

        } catch (Exception e){
            result = false;
        }
        return result;
    }
    /**
     * Rereads the property on each call and compares case-insensitively, unlike the static isV8
     * flag, so "v8" counts here but not there.
     */
    private static boolean isMiuiV8Name(){
        String miuiName = SystemProps.getSystemProperty("ro.miui.ui.version.name", "unkonw");
        boolean result = false;
        if (TextUtils.isEmpty(miuiName)){
            result = false;
        } else {
            result =  miuiName.equalsIgnoreCase("V8");
        }
        return  result;
    }

    /**
     * True for a V8 name whose incremental version starts with neither v8.0 nor v8.1, including a
     * device with no incremental version.
     */
    public static boolean isMiuiV8Only(){
        final boolean miuiV8Name = isMiuiV8Name();
        boolean result = false;
        if (miuiV8Name && !isMiuiV80() && !isMiuiV81()){
            result = true;
        }
        return  result;
    }

    /**
     * 纯 MIUI V8 版本（排除 v8.0、v8.1、v8.2）
     */
    public static boolean isMiuiV8Plain(){
        // Works like isMiuiV8Only, except that an incremental version starting with v8.2 also
        // gives false.
        final boolean miuiV8Name = isMiuiV8Name();
        boolean result = false;
        if (miuiV8Name && !isMiuiV80() && !isMiuiV81() ){
            final String systemVersion  = SystemProps.getSystemProperty("ro.build.version.incremental", null);
            boolean systemVersionMatch =  (!TextUtils.isEmpty(systemVersion) && systemVersion.toLowerCase().startsWith("v8.2"));
            if (systemVersionMatch){
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    public static boolean isMiuiOrNougat(Context context) {
        // Short-circuits with the cloud check first; after that, V9, or API 25 (N_MR1) and above
        // on any ROM, makes the result true.
        return isRestrictedByCloud(context) || isV9 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static String getMiuiVersionName() {
        return miuiVersionName;
    }



    /**
     * Returns 0 when com.miui.securitycore is missing or unreadable, which the editor intent
     * treats as below 3.
     */
    private static int getSecurityCoreVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        int gsmv = 0;
        try {
            PackageInfo gsm = pm.getPackageInfo("com.miui.securitycore", 0);
            gsmv = gsm.versionCode;
            Log.d("MiuiHelper", "version=" + gsmv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsmv;
    }

    public static Intent getPermissionEditorIntent(Context context, String packageName)
    {
        Intent i = new Intent();
        // 判断系统版本
        //jump to system settings on miui v5
        int gsmv = getSecurityCoreVersion(context);
        // An ordered chain: V5 goes to the generic application-details settings screen for the
        // package.
        if (isV5) {
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.setData(Uri.fromParts("package", packageName, null));
        }
        //jump to miui6 permisson editor intent
        else if (isMiuiV6() || isMiuiV7() || isMiuiV8OrLater() && gsmv < 3) {
            i.setAction(MIUI_V6_INTENT_PERMISSION);
            i.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            i.putExtra(EXTRA_PKGNAME, packageName);
        }
        //jump to miui8 permission editor intent
        else if (isMiuiV8OrLater() && gsmv >= 3) {
            i.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            i.putExtra("extra_pkgname", packageName);
        } else {
            // Non-MIUI devices and names outside V5 to V9 get no primary Intent.
            i = null;
        }

        if (null != i) {
            // A primary Intent that no activity resolves is dropped, so the fallbacks below can
            // run.
            if (!canResolveIntent(context, i)) {
                i = null;
            }
        }

        // V8 or later falls back to the settings app's installed-app details, which is kept only
        // if it resolves.
        if (isMiuiV8OrLater() && null == i) {
            i = new Intent();
            i.setClassName("com.android.settings",
                    "com.android.settings.applications.InstalledAppDetailsTop");
            i.putExtra("package", packageName);
            if (!canResolveIntent(context, i)) {
                i = null;
            }
        }

        // The last resort for V6 and V7 is returned without a resolve check; V5 and other names
        // can end with null.
        if (null == i && (isMiuiV7() || isMiuiV6())) {
            i = new Intent();
            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            i.putExtra(EXTRA_PKGNAME, packageName);
        }


        return i;

    }

    /**
     * True when PackageManager finds at least one activity for the Intent under
     * MATCH_DEFAULT_ONLY.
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
}
