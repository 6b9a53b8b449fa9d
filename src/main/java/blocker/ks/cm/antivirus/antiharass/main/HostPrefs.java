/*
 * Reads and writes global int, boolean and string preferences through the host manager that
 * AntiharassHostApi returns. With no host manager available, getters return the caller's default
 * and setters do nothing. Getters also pass the default to the host, and they keep it whenever the
 * returned object is null or of another type.
 */
package blocker.ks.cm.antivirus.antiharass.main;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.alterel.security_cn.cluster.host.IHostManager;

public final class HostPrefs {
    /**
     * A key holding a String read here yields sDefault, not a parsed number.
     */
    public static int getGlobalInt(String key, int sDefault) {
        int result = sDefault;
        final IHostManager hostInst = AntiharassHostApi.getHostManager();
        if (hostInst != null) {
            Object obj = hostInst.getGlobalPrefConfig(key, sDefault);
            if (obj != null && obj instanceof Integer) {
                result = (Integer) obj;
            }
        }
        return result;
    }

    /**
     * A value set while no host manager is available is dropped, so a later get returns its
     * default.
     */
    public static void setGlobalInt(String key, int iValue) {
        final IHostManager hostInst = AntiharassHostApi.getHostManager();
        if (hostInst != null) {
            hostInst.setGlobalPrefConfig(key, iValue);
        }
    }

    public static boolean getGlobalBoolean(String key, boolean sDefault) {
        boolean result = sDefault;
        final IHostManager hostInst = AntiharassHostApi.getHostManager();
        if (hostInst != null) {
            Object obj = hostInst.getGlobalPrefConfig(key, sDefault);
            if (obj != null && obj instanceof Boolean) {
                result = (Boolean)obj;
            }
        }
        return result;
    }

    public static void setGlobalBoolean(String key, boolean bValue) {
        final IHostManager hostInst = AntiharassHostApi.getHostManager();
        if (hostInst != null) {
            hostInst.setGlobalPrefConfig(key, bValue);
        }
    }
    
    /**
     * Unlike AntiharassSettings, values keep their Java type and are never parsed from text.
     */
    public static String getGlobalString(String key, String sDefault) {
        String result = sDefault;
        final IHostManager hostInst = AntiharassHostApi.getHostManager();
        if (hostInst != null) {
            Object obj = hostInst.getGlobalPrefConfig(key, sDefault);
            if (obj != null && obj instanceof String) {
                result = (String)obj;
            }
        }
        return result;
    }

    public static void setGlobalString(String key, String sValue) {
        final IHostManager hostInst = AntiharassHostApi.getHostManager();
        if (hostInst != null) {
            hostInst.setGlobalPrefConfig(key, sValue);
        }
    }
}
