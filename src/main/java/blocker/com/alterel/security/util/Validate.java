/*
 * Null check that only logs the parameter name at error level. It never throws, so callers go on
 * with the null value.
 */
package blocker.com.alterel.security.util;

import android.util.Log;

public final class Validate {
    private static final String TAG = Validate.class.getCanonicalName();

    public static void checkNotNull(Object object, String paramName) {
        if (null == object) {
            Log.e(TAG, paramName);
        }
    }


}
