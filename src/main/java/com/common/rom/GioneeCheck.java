/*
 * Reports a Gionee device only when the brand contains "gionee" in any case and the SDK level is
 * at least Lollipop; any other brand or an older release gives false.
 */
package com.common.rom;

import android.os.Build;

import com.common.device.SystemProps;

public final class GioneeCheck {

    static {
        SystemProps.getSystemProperty("ro.build.display.id", "unkown");
    }

    public static boolean isGionee() {

        if (Build.BRAND.toLowerCase().contains("gionee")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return true;
            }

        }
        return false;
    }

}
