package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils;

import android.os.Build;

import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;

/**
 * System facts that decide how the cloud SMS check runs.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Before Jelly Bean MR2 there is no notification route, so the URL result is waited for and
     * nothing is recorded (the same split as MessageChecker's).
     */
    public static boolean isTestMode() {
        return SdkVersion.isPreJellyBeanMr2();
    }

    /** User rules are checked at once, without pairing with a notification. */
    public static boolean isDirectCheckRequired() {
        return SdkVersion.isPreJellyBeanMr2();
    }

    /** An ordered SMS_RECEIVED broadcast can still be aborted (before KitKat). */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
