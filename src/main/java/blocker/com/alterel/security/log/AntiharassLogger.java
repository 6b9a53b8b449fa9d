/*
 * Sends static info, debug and error calls, and the info-enabled check, to one shared instance of
 * this logger tagged "Antiharass". The logging itself comes from Logger methods that are not
 * overridden here.
 */
package blocker.com.alterel.security.log;

import com.common.log.BaseLogger;
import com.common.log.Logger;

/**
 * 通用日志
 */
public final class AntiharassLogger extends BaseLogger {

    private static volatile Logger delegate = new AntiharassLogger();

    /**
     * Private, so the static delegate is the only instance this class creates.
     */
    private AntiharassLogger() {}

    @Override
    public final String getTag() {
        return "Antiharass";
    }

    public static void logInfo(String tag, String msg) {
        delegate.info(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        delegate.debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        delegate.error(tag, msg);
    }

    public static boolean isInfoLogEnabled() {
        return delegate.isInfoEnabled();
    }

}
