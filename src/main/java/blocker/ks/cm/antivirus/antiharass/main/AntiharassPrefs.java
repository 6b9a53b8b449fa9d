package blocker.ks.cm.antivirus.antiharass.main;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.alterel.security_cn.cluster.host.IHostManager;

/**
 * Plug-in values of any simple type (int, long, boolean, String), kept in the host's global
 * preferences like HostPrefs. Without the host manager nothing is stored and reads give the default.
 */
public final class AntiharassPrefs {

    private AntiharassPrefs() {
    }

    public static void put(String key, Object value) {
        final IHostManager hostInst = AntiharassHostApi.getHostManager();
        if (hostInst != null) {
            hostInst.setGlobalPrefConfig(key, value);
        }
    }

    public static int getInt(String key, int def) {
        return HostPrefs.getGlobalInt(key, def);
    }

    public static long getLong(String key, long def) {
        long result = def;
        final IHostManager hostInst = AntiharassHostApi.getHostManager();
        if (hostInst != null) {
            Object obj = hostInst.getGlobalPrefConfig(key, def);
            if (obj instanceof Long) {
                result = (Long) obj;
            }
        }
        return result;
    }
}
