package com.common.device;

import android.content.Context;

import com.common.rom.PermissionChecker;

/**
 * Whether a window over other apps can be shown at all: with the overlay permission, or through a
 * toast-type window.
 */
public final class DeviceFeature {

    public static boolean isSupported(Context context) {
        return PermissionChecker.isPermissionAllowed(context) || FloatToastManager.isSupported(context);
    }
}
