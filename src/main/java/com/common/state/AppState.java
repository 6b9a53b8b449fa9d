package com.common.state;

import android.content.Context;

import com.common.rom.MiuiCheck;

/**
 * Whether this app is kept from toast-type windows: MIUI versions restricted by cloud config, MIUI
 * V9, and API 25 on (MiuiCheck.isMiuiOrNougat, as PopupWindowBase uses it).
 */
public final class AppState {

    public static boolean isRestricted(Context context) {
        return MiuiCheck.isMiuiOrNougat(context);
    }
}
