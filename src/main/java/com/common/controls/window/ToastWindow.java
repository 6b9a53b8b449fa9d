package com.common.controls.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogIds;
import com.common.controls.dialog.DialogResources;

/**
 * 悬浮提示窗: a subtitle bar, the caller's content view and a left and a right button, shown over
 * other apps by PopupWindowBase. Settings may come before prepare(), which builds the frame once
 * and applies them; setContentView replaces the content.
 */
public class ToastWindow extends PopupWindowBase {

    private final int buttonStyle;
    private View frame;
    private View titleRoot;
    private TextView subtitleView;
    private FrameLayout contentContainer;
    private TextView leftButton;
    private TextView rightButton;
    private int type = 1;
    private int subtitleRes;
    private int leftTextRes;
    private int rightTextRes;
    private OnClickListener leftListener;
    private OnClickListener rightListener;

    /**
     * @param buttonStyle style of the right button, as DialogResources.getDialogButtonBackground
     */
    public ToastWindow(Context context, int buttonStyle) {
        super(context);
        this.buttonStyle = buttonStyle;
    }

    /** 标题栏颜色: 1 蓝, 2 黄, 3 红 */
    public void setType(int type) {
        this.type = type;
    }

    public void setSubtitle(int resId) {
        subtitleRes = resId;
    }

    public void setLeftButtonText(int resId) {
        leftTextRes = resId;
    }

    public void setRightButtonText(int resId) {
        rightTextRes = resId;
    }

    public void setLeftButtonListener(OnClickListener listener) {
        leftListener = listener;
    }

    public void setRightButtonListener(OnClickListener listener) {
        rightListener = listener;
    }

    public void prepare() {
        if (frame == null) {
            frame = LayoutInflater.from(context).inflate(R.layout.cn_common_toast_window, null);
            titleRoot = frame.findViewById(DialogIds.common_dialog_title_root);
            subtitleView = (TextView) frame.findViewById(DialogIds.common_dialog_title_text);
            contentContainer = (FrameLayout) frame.findViewById(DialogIds.common_dialog_content_container);
            leftButton = (TextView) frame.findViewById(DialogIds.common_dialog_cancel_btn);
            rightButton = (TextView) frame.findViewById(DialogIds.common_dialog_ok_btn);
        }
        titleRoot.setBackgroundResource(DialogResources.getDialogTitleBackground(type));
        if (subtitleRes != 0) {
            subtitleView.setText(subtitleRes);
        }
        if (leftTextRes != 0) {
            leftButton.setText(leftTextRes);
        }
        if (rightTextRes != 0) {
            rightButton.setText(rightTextRes);
        }
        rightButton.setBackgroundResource(DialogResources.getDialogButtonBackground(buttonStyle));
        rightButton.setTextColor(DialogResources.getDialogButtonTextColor(buttonStyle, context));
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);
    }

    public void setContentView(View view) {
        prepare();
        contentContainer.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentContainer.addView(view);
    }

    @Override
    public View createView() {
        prepare();
        return frame;
    }
}
