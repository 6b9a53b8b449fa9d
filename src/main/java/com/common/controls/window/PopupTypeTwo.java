/*
 * Popup variant with a title, a FrameLayout container for custom content, cancel and OK buttons
 * and a divider: createContentView inflates the type-2 layout and stores those views in superclass
 * fields, and getPopType reports 22.
 */
package com.common.controls.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.controls.dialog.DialogIds;
import com.common.controls.dialog.R;

public final class PopupTypeTwo extends DialogWindowContent {
    public PopupTypeTwo(Context context) {
        super(context);
    }

    @Override
    public final int getPopType() {
        return 22;
    }

    @Override
    public final View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; each call builds a new tree and reassigns every stored field.
        View rootView = inflater.inflate(R.layout.cn_common_windowpop_layout_type2, null);

        titleBarView = rootView.findViewById(DialogIds.common_dialog_title_root);
        titleView = (TextView) rootView.findViewById(DialogIds.common_dialog_title_text);
        contentContainer = (FrameLayout) rootView.findViewById(DialogIds.common_dialog_content_container);

        negativeButton = (TextView) rootView.findViewById(DialogIds.common_dialog_cancel_btn);
        positiveButton = (TextView) rootView.findViewById(DialogIds.common_dialog_ok_btn);
        dividerView = rootView.findViewById(DialogIds.common_dialog_btn_middle_divider);

        return rootView;
    }
}
