package com.common.controls.window;

import android.content.Context;

/**
 * The plain ToastWindow (its name is not that of com.common.log.BaseFileLog, which writes logs).
 */
public final class BaseFileLog extends ToastWindow {

    public BaseFileLog(Context context, int buttonStyle) {
        super(context, buttonStyle);
    }
}
