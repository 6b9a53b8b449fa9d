/*
 * Builds paths for per-province database files under the app's private files directory, and
 * normalizes directory strings so they end in a separator.
 */
package blocker.ks.cm.antivirus.security;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.firewall.geo.LocationHelper;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

import java.io.File;

public final class CallmarkPaths {
    public static String getCallmarkDbPath() {
        // The file name comes from the last saved province code, so the returned path follows that
        // setting. The patch path below differs only by its patch subfolder.
        return AntiharassApplication.getContext().getFilesDir() + "/callmark/" + LocationHelper.provinceNameFromCode(AntiharassSettings.getLastProvinceCode()) + ".db";
    }
    
    public static String getCallmarkPatchDbPath() {
        return AntiharassApplication.getContext().getFilesDir() + "/callmark/patch/" + LocationHelper.provinceNameFromCode(AntiharassSettings.getLastProvinceCode()) + ".db";
    }
    
    /**
     * Null or empty input becomes the bare separator. "a/b" becomes "a/b/", and "a/b/" is returned
     * unchanged.
     */
    public static String withTrailingSeparator(String pathStr) {
        if (TextUtils.isEmpty(pathStr)) {
            pathStr = File.separator; 
        } else if (pathStr.charAt(pathStr.length() - 1) != File.separatorChar) {
            pathStr += File.separatorChar;
        }
        return pathStr;
    }
}
