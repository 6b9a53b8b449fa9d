/*
 * Classifies the vivo OS release by lowercase substring matches on the ro.vivo.os.build.display.id
 * property, reread through reflection on every call with an empty default. An absent property
 * therefore makes every check false. The same property chooses which com.iqoo.secure activity
 * getPermissionIntent targets, and that Intent is returned only when PackageManager resolves it.
 */
package com.common.rom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VivoCheck {
    /**
     * The matching is loose: "os_2" matches any 2.x and "os_3" any 3.x, anywhere in the id.
     */
    public static boolean isVivoOs2Or3() {
        String displayId = getSystemProperty("ro.vivo.os.build.display.id", "");

        boolean displayVersionMatch = false;
        if (!TextUtils.isEmpty(displayId)) {
            if (!TextUtils.isEmpty(displayId)) {
                displayId = displayId.toLowerCase();
                if (displayId.contains("os_2") || displayId.contains("os_3")) {
                    displayVersionMatch = true;
                }
            }
        }
        return displayVersionMatch;
    }

    /**
     * Unlike isVivoOs2Or3, only the listed 2.x versions count: an id containing "os_2.1" gives
     * false here but true there. The "os_2.5" test already covers "os_2.5.1".
     */
    public static boolean isVivoOs2OrLater() {
        String displayId = getSystemProperty("ro.vivo.os.build.display.id", "");
        boolean displayVersionMatch = false;
        if (!TextUtils.isEmpty(displayId)) {
            if (!TextUtils.isEmpty(displayId)) {
                displayId = displayId.toLowerCase();
                if (displayId.contains("os_3") || displayId.contains("os_2.6")
                        || displayId.contains("os_2.5.1")
                        || displayId.contains("os_2.5")
                        || displayId.contains("os_2.0")) {
                    displayVersionMatch = true;
                }
            }
        }
        return displayVersionMatch;
    }

    /**
     * vivo 2.5 或 2.5.1
     */
    public static boolean isVivoOs25() { //os_2.5 2.5.1
        // Both branches give true, so any id containing "os_2.5" matches, 2.5.1 included.
        String displayId = getSystemProperty("ro.vivo.os.build.display.id", "");
        boolean displayVersionMatch = false;
        if (!TextUtils.isEmpty(displayId)) {
            if (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("os_2.5.1")) {
                displayVersionMatch = true;
            } else if (displayId.toLowerCase().contains("os_2.5")) {
                displayVersionMatch = true;
            }
        }
        return displayVersionMatch;
    }

    /**
     * True for any id containing "os_3.1" in any case.
     */
    public static boolean isVivoOs31() {
        String displayId = getSystemProperty("ro.vivo.os.build.display.id", "");
        boolean displayVersionMatch = false;
        if (!TextUtils.isEmpty(displayId)) {
            if (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("os_3.1") ) {
                displayVersionMatch = true;
            }
        }
        return displayVersionMatch;
    }

    /**
     * vivo 2.6 或 其他的 2.5.1/或 2.5
     */
    public static boolean isVivoOs25Or26(){
        // True for 2.6, 2.5 and 2.5.1 ids; the 2.5.1 test is covered by the 2.5 one.
        String displayId = getSystemProperty("ro.vivo.os.build.display.id", "");
        boolean displayVersionMatch = false;
        if (!TextUtils.isEmpty(displayId)) {
            if (!TextUtils.isEmpty(displayId) && (
                         displayId.toLowerCase().contains("os_2.6")
                        ||displayId.toLowerCase().contains("os_2.5.1")
                        || displayId.toLowerCase().contains("os_2.5"))) {
                displayVersionMatch = true;
            }
        }
        return displayVersionMatch;
    }


    /**
     * The plain "os_3" test covers "os_3.1", so any 3.x or 2.6 id matches.
     */
    public static boolean isVivoOs3Or26() {
        String displayId = getSystemProperty("ro.vivo.os.build.display.id", "");
        boolean displayVersionMatch = false;
        if (!TextUtils.isEmpty(displayId)) {
            if (!TextUtils.isEmpty(displayId) && (
                    displayId.toLowerCase().contains("os_3.1")
                    || displayId.toLowerCase().contains("os_3")
                    || displayId.toLowerCase().contains("os_2.6")
                    )) {
                displayVersionMatch = true;
            }
        }
        return displayVersionMatch;
    }

    /**
     * Matches the word funtouch, in any case, anywhere in the display id.
     */
    public static boolean isFuntouchOs() {
        String displayId = getSystemProperty("ro.vivo.os.build.display.id", "");
        boolean displayVersionMatch = false;
        if (!TextUtils.isEmpty(displayId)) {
            if (!TextUtils.isEmpty(displayId) &&displayId.toLowerCase().contains("funtouch")) {
                displayVersionMatch = true;
            }
        }
        return displayVersionMatch;
    }

    /**
     * Calls the static android.os.SystemProperties.get(String, String) through reflection, so the
     * receiver passed to invoke is ignored. Only the five listed reflection failures are mapped to
     * defaultValue; any other exception reaches the caller.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String property = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getString = SystemProperties.getMethod("get",
                    new Class[] { String.class, String.class });
            property = (String)getString.invoke(SystemProperties,
                    new Object[] { propName, defaultValue });
        } catch (ClassNotFoundException e) {
            property = defaultValue;
        } catch (NoSuchMethodException e) {
            property = defaultValue;
        } catch (IllegalAccessException e) {
            property = defaultValue;
        } catch (IllegalArgumentException e) {
            property = defaultValue;
        } catch (InvocationTargetException e) {
            property = defaultValue;
        }
        return property;
    }


    /**
     * Returns -1 when the package is not installed or the lookup fails; otherwise returns
     * PackageInfo.versionCode.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }

    public static Intent getPermissionIntent(Context context) {
        Intent perIntent = new Intent();

        // An id containing "os_3", which includes 3.1, targets PurviewTabActivity; anything else,
        // an empty id included, targets MainActivity.
        String displayId = getSystemProperty("ro.vivo.os.build.display.id", "");
        boolean displayVersionMatch = false;
        if (!TextUtils.isEmpty(displayId)) {
            if (!TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("os_3")) {
                displayVersionMatch = true;
            }
        }
        if (displayVersionMatch) {
            perIntent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity");
        } else {
            perIntent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        }

        boolean isValid = false;
        // Checked with MATCH_DEFAULT_ONLY; null means the chosen activity does not resolve, and
        // the other activity is not tried.
        if ((context.getPackageManager().queryIntentActivities(perIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)) {
            isValid = true;
        }
        if (!isValid) {
            perIntent = null;
        }
        return perIntent;
    }

}
