package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils;

import android.os.Build;

/**
 * System facts that decide how the cloud SMS check runs.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** An ordered SMS_RECEIVED broadcast can still be aborted (before KitKat). */
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
