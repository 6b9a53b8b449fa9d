/*
 * Popup variant with a title, a FrameLayout content container and only an OK button:
 * createContentView inflates the type-3 layout and fills those superclass fields, and getPopType
 * reports 23.
 */
package com.common.controls.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.controls.dialog.DialogIds;
import com.common.controls.dialog.R;

public final class PopupTypeThree extends DialogWindowContent {
    public PopupTypeThree(Context context) {
        super(context);
    }

    @Override
    public final int getPopType() {
        return 23;
    }

    @Override
    public final View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // No cancel button or divider is assigned here, unlike types one and two.
        View rootView = inflater.inflate(R.layout.cn_common_windowpop_layout_type3, null);

        titleBarView = rootView.findViewById(DialogIds.common_dialog_title_root);
        titleView = (TextView) rootView.findViewById(DialogIds.common_dialog_title_text);
        contentContainer = (FrameLayout) rootView.findViewById(DialogIds.common_dialog_content_container);

        positiveButton = (TextView) rootView.findViewById(DialogIds.common_dialog_ok_btn);

        return rootView;
    }
}
