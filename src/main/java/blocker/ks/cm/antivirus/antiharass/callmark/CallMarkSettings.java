/*
 * Holds call-mark configuration: a server URL built once at class load, persisted timestamps and
 * an unzip flag stored through AntiharassSettings, and two in-memory readiness flags. Version
 * lookups delegate to CallMarkDatabase. isReady needs both markDbReady and markFileReady to have
 * been called since class load or the last reset; these flags are not persisted, so they start
 * false in each process.
 */
package blocker.ks.cm.antivirus.antiharass.callmark;

import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

public final class CallMarkSettings {
    public static String serverUrl;
    private static boolean dbReady;
    private static boolean fileReady;

    static {
        // The base comes from the antiharass.server system property, falling back to a built-in
        // default, and the fixed path is appended before the address is passed through
        // CallerLookup2.mapIp.
        CallMarkSettings.serverUrl = System.getProperty("antiharass.server", "http://dl.vendor.example") + "/kphone/cms/callfirewall/v2";
        CallMarkSettings.dbReady = false;
        CallMarkSettings.fileReady = false;
        CallMarkSettings.serverUrl = CallerLookup2.mapIp(CallMarkSettings.serverUrl);
    }

    public static String getVersion() {
        // Always reads the country.db location, because only 2 selects the CallmarkPaths file.
        return CallMarkDatabase.queryVersion(1);
    }

    public static String getPatchVersion(final int n) {
        return CallMarkDatabase.queryPatchVersion(n);
    }

    public static void setLastModifyTime(final long n) {
        AntiharassSettings.putConfig("key_call_mark_last_modify_time", n);
    }

    public static long getLastModifyTime() {
        return AntiharassSettings.getLong("key_call_mark_last_modify_time", 0L);
    }

    public static void setTempLastModifyTime(final long n) {
        AntiharassSettings.putConfig("key_call_mark_temp_last_modify_time", n);
    }

    public static long getTempLastModifyTime() {
        return AntiharassSettings.getLong("key_call_mark_temp_last_modify_time", 0L);
    }

    public static void saveLastCheckUpdateTime() {
        AntiharassSettings.putConfig("key_last_check_update_time", System.currentTimeMillis());
    }

    public static long getLastCheckUpdateTime() {
        return AntiharassSettings.getLong("key_last_check_update_time", 0L);
    }

    public static void setLocalUnzipEnd(final boolean b) {
        AntiharassSettings.putConfig("key_local_call_mark_unzip_end", b);
    }

    /**
     * Defaults to true when the key was never written, so a fresh install counts as already
     * unzipped.
     */
    public static boolean isLocalUnzipEnd() {
        return AntiharassSettings.getBoolean("key_local_call_mark_unzip_end", true);
    }

    public static void markDbReady() {
        CallMarkSettings.dbReady = true;
    }

    public static void markFileReady() {
        CallMarkSettings.fileReady = true;
    }

    /**
     * True only after both mark calls since the last reset; one alone is not enough.
     */
    public static boolean isReady() {
        return CallMarkSettings.dbReady && CallMarkSettings.fileReady;
    }

    public static void reset() {
        CallMarkSettings.dbReady = false;
        CallMarkSettings.fileReady = false;
    }
}
