package com.common.state;

import android.os.Build;

/**
 * Whether the system still lets apps add toast-type windows (TYPE_TOAST), which it cut short
 * from Android 7.1 (API 25) on.
 */
public final class DeviceState {

    public static boolean isActive() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }
}
