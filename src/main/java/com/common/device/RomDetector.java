/*
 * Identifies the vendor ROM and its version by probing vendor-specific system properties through
 * SystemProps in a fixed order, returning a RomInfo for the first match. MIUI, EMUI, OPPO, letv
 * and vivo properties are checked first, then Flyme and amigo markers in the build fingerprint and
 * display ID, and finally a generic name taken from the fingerprint. Because the first hit
 * returns, the order decides which ROM wins when several properties exist.
 */
package com.common.device;

import android.os.Build;
import android.text.TextUtils;

public final class RomDetector {

    public static RomInfo detect() {
        RomInfo romHelper;
        String romName;
        String romVersionName = "UNKNOWN";

        romVersionName = SystemProps.getSystemProperty("ro.miui.ui.version.name", "UNKNOWN");
        // "UNKNOWN" is the default passed in, so it marks a missing property. For a UI version
        // name V12, the name becomes "MIUI V12" and the version is the incremental build when that
        // is set, else V12.
        if (romVersionName != null && !romVersionName.equals("UNKNOWN")) {
            romName = "MIUI " + romVersionName;
            String incremental = SystemProps.getSystemProperty("ro.build.version.incremental", "UNKNOWN");
            if (!(TextUtils.isEmpty(incremental) || incremental.equals("UNKNOWN"))) {
                romVersionName = incremental;
            }
            romHelper = new RomInfo(romName, romVersionName);
            return romHelper;
        }

        romVersionName = SystemProps.getSystemProperty("ro.build.version.emui", "UNKNOWN");
        if (romVersionName != null && !romVersionName.equals("UNKNOWN")) {
            romName = "EMUI";
            romHelper = new RomInfo(romName, romVersionName);
            return romHelper;
        }

        romVersionName = SystemProps.getSystemProperty("ro.build.version.opporom", "UNKNOWN");
        if (romVersionName != null && !romVersionName.equals("UNKNOWN")) {
            romName = "OPPO";
            romHelper = new RomInfo(romName, romVersionName);
            return romHelper;
        }

        romVersionName = SystemProps.getSystemProperty("ro.letv.release.version", "UNKNOWN");
        if (romVersionName != null && !romVersionName.equals("UNKNOWN")) {
            romName = "letv";
            romHelper = new RomInfo(romName, romVersionName);
            return romHelper;
        }

        romVersionName = SystemProps.getSystemProperty("ro.vivo.os.version", "UNKNOWN");
        if (romVersionName != null && !romVersionName.equals("UNKNOWN")) {
            // vivo reports its OS name separately; an empty name falls back to "VIVO".
            romName = SystemProps.getSystemProperty("ro.vivo.os.name", "");
            if (TextUtils.isEmpty(romName)) {
                romName = "VIVO";
            }
            romHelper = new RomInfo(romName, romVersionName);
            return romHelper;
        }

        String fingerPrint = "";
        try {
            // The fingerprint is lowercased here and reused in the final fallback. If
            // Build.FINGERPRINT is null, the exception is caught and the fingerprint stays empty.
            fingerPrint = Build.FINGERPRINT.toLowerCase();
            if (fingerPrint.contains("flyme")) {
                romName = "FLYME";
                romVersionName = SystemProps.getSystemProperty("ro.build.version.incremental", "UNKNOWN");
                romHelper = new RomInfo(romName, romVersionName);
                return romHelper;
            }
        } catch (Exception exception) {
            // Nothing to do
        }

        romVersionName = SystemProps.getSystemProperty("ro.gn.extvernumber", "UNKNOWN");
        if (romVersionName != null && !romVersionName.equals("UNKNOWN")) {
            String lowVersionName = romVersionName.toLowerCase();
            // Only an extended version containing "amigo" counts; other values fall through to the
            // display ID check.
            if (!TextUtils.isEmpty(lowVersionName) && lowVersionName.contains("amigo")) {
                romName = "amigo";
                romHelper = new RomInfo(romName, romVersionName);
                return romHelper;
            }
        }

        String buildId = SystemProps.getSystemProperty("ro.build.display.id", "UNKNOWN");
        if (buildId != null && !buildId.equals("UNKNOWN")) {
            String lowBuildId = buildId.toLowerCase();
            if (!TextUtils.isEmpty(lowBuildId) && lowBuildId.contains("flyme")) {
                romName = "FLYME";
                romHelper = new RomInfo(romName, buildId);
                return romHelper;
            }
            if (!TextUtils.isEmpty(lowBuildId) && lowBuildId.contains("amigo")) {
                romName = "amigo";
                romHelper = new RomInfo(romName, buildId);
                return romHelper;
            }
        }

        // Fallback: a fingerprint "brand/product/device:..." gives the name "brand" (lowercased)
        // and the incremental build as version. A fingerprint without a slash uses the display ID
        // for both fields, and an empty fingerprint gives "UNKNOWN" with the display ID.
        if (!fingerPrint.equals("")) {
            int separator = fingerPrint.indexOf("/");
            if (separator == -1) {
                romName = buildId;
                romVersionName = buildId;
            } else {
                romName = fingerPrint.substring(0, separator);
                romVersionName = SystemProps.getSystemProperty("ro.build.version.incremental", "UNKNOWN");
            }
            romHelper = new RomInfo(romName, romVersionName);
        } else {
            romHelper = new RomInfo("UNKNOWN", buildId);
        }

        return romHelper;
    }
}
