package blocker.com.alterel.security.callblock.utils;

import blocker.com.alterel.security.callblock.interfaces.IDebugLog;
import blocker.ks.cm.antivirus.antiharass.plugin.AntiHarassStatReporter;

public class DebugMode {
    /**
     * Starts from the build flag; setLogger replaces it with the logger's own setting.
     */
    public static boolean enabled = isDebugEnabled();
    protected static IDebugLog logger;

    public static void setLogger(IDebugLog logger) {
        DebugMode.logger = logger;
        // A null logger leaves enabled unchanged.
        if (logger != null) {
            DebugMode.enabled = logger.isDebugEnabled();
        }
    }

    /**
     * Silently drops messages without a logger, whether or not enabled is set.
     */
    public static void log(String tag, String message) {
        if (logger != null) {
            logger.log(tag, message);
        }
    }

    public static void logIfEnabled(String tag, String message) {
        if (enabled) {
            log(tag, message);
        }
    }

    public static boolean isDebugEnabled() {
        return AntiHarassStatReporter.isDebugBuild();
    }
}
