package blocker.com.alterel.security.callblock.utils;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallerInfo;

public final class CallerInfoUtils {

    private CallerInfoUtils() {
    }

    /** True when the lookup found a name to show instead of the number. */
    public static boolean isNameAvailable(CallerInfo callerInfo) {
        return callerInfo != null && !TextUtils.isEmpty(callerInfo.displayName);
    }
}
