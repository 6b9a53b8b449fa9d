package com.common.device;

import android.content.Context;
import android.view.View;

/**
 * FloatToastManager as the overlay views use it: setView shows the view at once, cancel hides it.
 */
public final class DeviceToast extends FloatToastManager {

    public DeviceToast(Context context) {
        super(context);
    }

    public static boolean isToastSupported(Context context) {
        return isSupported(context);
    }

    public void setView(View view) {
        show(view);
    }

    public void cancel() {
        hide();
    }
}
