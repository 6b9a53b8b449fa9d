package blocker.com.alterel.security.callblock.smsfirewall.util;

import android.os.Build;

/**
 * SDK version compatibility utility.
 */
public final class SdkVersion {

    /**
     * @return true if SDK version is lower than JELLY_BEAN_MR2 (18)
     */
    public static boolean isPreJellyBeanMr2() {
        // JELLY_BEAN_MR2 is API 18, so this is true on API 17 and below.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
