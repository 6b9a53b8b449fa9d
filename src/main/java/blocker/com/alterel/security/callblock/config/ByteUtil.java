package blocker.com.alterel.security.callblock.config;

import android.util.Log;

/**
 * Text helpers for reports.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * The throwable's stack trace as text; "" for null.
     */
    public static String stackTraceToString(Throwable t) {
        return t == null ? "" : Log.getStackTraceString(t);
    }
}
