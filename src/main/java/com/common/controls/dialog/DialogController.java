/*
 * Declares the operations for a dialog with combinable buttons: title, subtitle, message, top icon
 * and custom content, button and dialog listeners, sizing and theming, and showing, hiding or
 * resetting. Most text setters come paired with a variant that takes an int resource id. No
 * behaviour is defined here.
 */
package com.common.controls.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用组合Button dialog操作接口
 * 
 */
public interface DialogController {

    public abstract void show();
    
    public abstract void setWindowGravity(int gravity);

    /**
     * The listener setters take the same DialogInterface callback types that android.app.Dialog
     * uses.
     */
    public abstract void setOnDismissListener(
            DialogInterface.OnDismissListener onDismissListener);

    public abstract void setOnKeyListener(
            DialogInterface.OnKeyListener onKeyListener);

    public abstract void setOnShowListener(
            DialogInterface.OnShowListener onShowListener);

    public abstract void setOnClickListener(View.OnClickListener listener);

    public abstract void setCustomView(View view);

    public abstract void addCustomView(View view, ViewGroup.LayoutParams params);

    public abstract void setTitle(CharSequence title);

    public abstract void setCancelable(boolean cancelable);

    public abstract void dismiss();

    public abstract void setTitleResource(int titleResId);

    public abstract void setNegativeButtonListener(View.OnClickListener listener);

    public abstract void setMessage(CharSequence message);

    public abstract void setCanceledOnTouchOutside(boolean cancel);

    public abstract void hide();

    public abstract void setMessageResource(int messageId);

    public abstract void setPositiveButtonListener(View.OnClickListener listener);

    public abstract void setButtonText(CharSequence buttonText);

    public abstract void setButtonTextResource(int buttonResId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract boolean isShowing();

    /**
     * clearContent, clearButtons and reset are declared as separate operations; what each one
     * removes is up to the implementation.
     */
    public abstract void clearContent();

    public abstract void setContentResource(int contentId);

    public abstract void clearButtons();

    public abstract void setTopIconResource(int imageResId);

    public abstract void reset();

    public abstract void setThemeResource(int themeId);

    /**
     * Returns the concrete CommonDialog rather than android.app.Dialog, so callers can reach its
     * setGravity and getContentView.
     */
    public abstract CommonDialog getDialog();

    public abstract void setHeightResource(int resid);

    public abstract void setWidthResource(int resid);

}
