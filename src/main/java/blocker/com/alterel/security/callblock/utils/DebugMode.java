/*
 * Holds the debug flag and forwards log lines to a pluggable IDebugLog logger.
 */
package blocker.com.alterel.security.callblock.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import blocker.com.alterel.security.callblock.interfaces.IDebugLog;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public class DebugMode {
    /**
     * Set once at class load from the application's debuggable flag, and replaced later only by
     * setLogger.
     */
    public static boolean enabled = isDebugEnabled();
    protected static IDebugLog logger;

    public static void setLogger(IDebugLog logger) {
        DebugMode.logger = logger;
        if (logger != null) {
            // A null logger leaves enabled unchanged; a non-null one sets it from its own
            // isDebugEnabled.
            DebugMode.enabled = logger.isDebugEnabled();
        }
    }

    public static void log(String tag, String message) {
        // Forwards whatever the value of enabled, so callers check the flag themselves or use
        // logIfEnabled. With no logger the message is dropped.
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
        // The build flag is the plug-in's own debuggable flag; false before the application exists.
        Context context = AntiharassApplication.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
