package com.common.controls.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 转圈的菊花: an indeterminate progress bar in the default spinner style.
 */
public class ProgressWheel extends ProgressBar {

    /**
     * @param style 0 is the plain spinner, the only style the dialogs ask for
     */
    public ProgressWheel(Context context, int style) {
        super(context);
        setIndeterminate(true);
    }
}
