package com.common.controls.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用dialog基类: 子类在initViews中加载布局、找控件并调用createDialog, 在bindListeners中把按钮接到
 * onOkClick/onCancelClick/onCloseClick。
 * The DialogController methods keep the meanings their callers (and BasePopActivity) use:
 * setWindowGravity(int) is the title from a string resource, setMessageResource the title colour
 * type, show() clears the content margins, clearContent shows, clearButtons dismisses, reset
 * cancels.
 * Setters for views a layout lacks do nothing here; subclasses override them.
 */
public abstract class BaseDialog implements DialogController {

    protected Context context;
    protected TextView titleView;
    protected CommonDialog dialog;

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener closeListener;

    public BaseDialog(Context context) {
        this.context = context;
        initViews();
        bindListeners();
    }

    public abstract void initViews();

    public abstract void bindListeners();

    protected void createDialog(View layout) {
        if (dialog == null) {
            dialog = new CommonDialog(context, layout);
        }
    }

    /** 确认按钮: 交给setPositiveButtonListener的监听, 没有则关闭 */
    protected void onOkClick(View v) {
        if (okListener != null) {
            okListener.onClick(v);
        } else {
            clearButtons();
        }
    }

    /** 取消按钮: 交给setOnClickListener的监听, 没有则关闭 */
    protected void onCancelClick(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        } else {
            clearButtons();
        }
    }

    /** 关闭X: 交给setNegativeButtonListener的监听, 没有则关闭 */
    protected void onCloseClick(View v) {
        if (closeListener != null) {
            closeListener.onClick(v);
        } else {
            clearButtons();
        }
    }

    /** 去掉自定义内容区的边距; only the container dialogs that need it override this */
    @Override
    public void show() {
    }

    @Override
    public void setWindowGravity(int titleResId) {
        if (titleView != null) {
            titleView.setText(titleResId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        dialog.setOnShowListener(onShowListener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public void setPositiveButtonListener(View.OnClickListener listener) {
        okListener = listener;
    }

    @Override
    public void setNegativeButtonListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    public void setCustomView(View view) {
        addCustomView(view);
    }

    public void addCustomView(View view) {
    }

    @Override
    public void addCustomView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void clearContent() {
        dialog.show();
    }

    @Override
    public void clearButtons() {
        dialog.dismiss();
    }

    @Override
    public void reset() {
        dialog.cancel();
    }

    @Override
    public CommonDialog getDialog() {
        return dialog;
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void setTitleResource(int titleType) {
    }

    @Override
    public void setMessage(CharSequence message) {
    }

    /** 标题文字颜色: type 1 red, others black (DialogResources.getDialogTextColor) */
    @Override
    public void setMessageResource(int colorType) {
        if (titleView != null) {
            titleView.setTextColor(DialogResources.getDialogTextColor(colorType, context));
        }
    }

    @Override
    public void setButtonText(CharSequence buttonText) {
    }

    @Override
    public void setButtonTextResource(int buttonResId) {
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
    }

    @Override
    public void setContentResource(int contentId) {
    }

    @Override
    public void setTopIconResource(int imageResId) {
    }

    @Override
    public void setThemeResource(int themeId) {
    }

    @Override
    public void setHeightResource(int resid) {
    }

    @Override
    public void setWidthResource(int resid) {
    }
}
