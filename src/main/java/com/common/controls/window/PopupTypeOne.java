/*
 * Popup variant with a title, a plain message and two buttons: createContentView inflates the
 * type-1 layout and stores the title bar, title, message, cancel and OK buttons and the divider in
 * superclass fields, and getPopType reports 21.
 */
package com.common.controls.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.controls.dialog.DialogIds;
import com.common.controls.dialog.R;

public final class PopupTypeOne extends DialogWindowContent {
    public PopupTypeOne(Context context) {
        super(context);
    }

    /**
     * Code 21 is what the class reports, separate from the constructor code 1 used by
     * PopupDelegate.
     */
    @Override
    public final int getPopType() {
        return 21;
    }

    @Override
    public final View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout attributes are not applied; each call
        // builds a new tree and overwrites the stored view fields.
        View rootView = inflater.inflate(R.layout.cn_common_windowpop_layout_type1, null);

        titleBarView = rootView.findViewById(DialogIds.common_dialog_title_root);
        titleView = (TextView) rootView.findViewById(DialogIds.common_dialog_title_text);
        messageView = (TextView) rootView.findViewById(DialogIds.common_dialog_content_text);

        negativeButton = (TextView) rootView.findViewById(DialogIds.common_dialog_cancel_btn);
        positiveButton = (TextView) rootView.findViewById(DialogIds.common_dialog_ok_btn);
        dividerView = rootView.findViewById(DialogIds.common_dialog_btn_middle_divider);

        return rootView;
    }
}
