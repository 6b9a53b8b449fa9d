/*
 * Picks one concrete DialogController in the constructor, based on an integer type code, and then
 * forwards every interface call to that single instance. The choice is fixed for the object's
 * lifetime because the delegate is assigned only in the constructor. A code without a matching
 * case leaves no delegate. Every method then does nothing, isShowing reports false and getDialog
 * returns null.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * wraps the dialog chosen by its layout type and forwards every call to it
 */
public final class DialogWrapper implements DialogController {
    /**
     * The instance that receives every forwarded call. It stays null for unrecognized type codes,
     * which is why each method checks it first.
     */
    private DialogController delegate = null;
    private Context context;
    /**
     * Type code as given to the constructor; the switch below reads it to choose the delegate.
     */
    private int layoutType = 0;

    /**
     * Builds the delegate right away with the given context, so each wrapper holds at most one
     * dialog instance from construction onward.
     */
    public DialogWrapper(Context context, int type) {
        this.context = context;
        this.layoutType = type;
        // Codes are not contiguous: only 1 to 6, 11 to 19, 21 to 23 and 25 have cases, so for
        // example 7, 20 or 24 fall to default.
        switch (this.layoutType) {
        case 1:
            delegate = new TwoButtonDialog(this.context);
            break;
        case 2:
            delegate = new SingleCancelDialog(this.context);
            break;
        case 3:
            delegate = new ProgressDialog(this.context);
            break;
        case 4:
            delegate = new CloseableOkDialog(this.context);
            break;
        case 5:
            delegate = new ContainerCloseDialog2(this.context);
            break;
        case 6:
            delegate = new BottomContainerDialog(this.context);
            break;
        case 11:
            delegate = new ContentCloseDialog(this.context);
            break;
        case 12:
            delegate = new ContainerCloseDialog(this.context);
            break;
        case 13:
            delegate = new ContentTwoButtonDialog(this.context);
            break;
        case 14:
            delegate = new ContainerTwoButtonDialog(this.context);
            break;
        case 15:
            delegate = new ContainerOneButtonDialog(this.context);
            break;
        case 16:
            delegate = new ContentOneButtonDialog(this.context);
            break;
        case 17:
            delegate = new LogoCloseDialog(this.context);
            break;
        case 18:
            delegate = new LogoTwoButtonDialog(this.context);
            break;
        case 19:
            delegate = new CloseableTextDialog(this.context);
            break;
        case 21:
            delegate = new TitledButtonDialog(this.context);
            break;
        case 22:
            delegate = new TitledContainerDialog(this.context);
            break;
        case 23:
            delegate = new TitledContainerOkDialog(this.context);
            break;
        case 25:
            delegate = new ContainerMessageDialog(this.context);
            break;
        // An unknown code is not reported; the wrapper is still created, just with a null
        // delegate.
        default:
            break;
        }
    }

    @Override
    public void setWindowGravity(int gravity) {
        // This is the null guard every forwarder below repeats: with no delegate the call is
        // silently dropped rather than throwing.
        if(delegate!=null){
            delegate.setWindowGravity(gravity);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if(delegate!=null){
            delegate.setTitle(title);
        }
    }

    @Override
    public void setTitleResource(int titleId) {
        if(delegate!=null){
            delegate.setTitleResource(titleId);
        }
    }

    @Override
    public void setMessageResource(int textId) {
        if(delegate!=null){
            delegate.setMessageResource(textId);
        }
    }

    @Override
    public void setButtonTextResource(int resid_ok) {
        if(delegate!=null){
            delegate.setButtonTextResource(resid_ok);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if(delegate!=null){
            delegate.setMessage(message);
        }
    }

    @Override
    public void setContentResource(int layoutID) {
        if(delegate!=null){
            delegate.setContentResource(layoutID);
        }
    }

    @Override
    public void setCustomView(View view) {
        if(delegate!=null){
            delegate.setCustomView(view);
        }
    }

    @Override
    public void addCustomView(View v, ViewGroup.LayoutParams params) {
        if(delegate!=null){
            delegate.addCustomView(v, params);
        }
    }

    @Override
    public void show() {
        if(delegate!=null){
            // Nothing is displayed when the type code matched no case.
            delegate.show();
        }
    }

    @Override
    public void setTopIconResource(int icoId) {
        if(delegate!=null){
            delegate.setTopIconResource(icoId);
        }
    }

    @Override
    public void setButtonText(CharSequence okString) {
        if(delegate!=null){
            delegate.setButtonText(okString);
        }
    }

    @Override
    public void setThemeResource(int resId) {
        if(delegate!=null){
            delegate.setThemeResource(resId);
        }
    }

    @Override
    public void setSubtitle(CharSequence message) {
        if(delegate!=null){
            delegate.setSubtitle(message);
        }
    }

    @Override
    public void setHeightResource(int dimensionPixelSize) {
        // The value is passed through unchanged; how it is interpreted is left to the delegate.
        if(delegate!=null){
            delegate.setHeightResource(dimensionPixelSize);
        }
    }

    @Override
    public void dismiss() {
        // dismiss and hide are forwarded separately, so any difference between them comes from the
        // delegate's implementation.
        if(delegate!=null){
            delegate.dismiss();
        }
    }

    @Override
    public void hide() {
        if(delegate!=null){
            delegate.hide();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if(delegate!=null){
            delegate.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setNegativeButtonListener(View.OnClickListener onClickListener) {
        if(delegate!=null){
            delegate.setNegativeButtonListener(onClickListener);
        }
    }

    @Override
    public void setPositiveButtonListener(View.OnClickListener onClickListener) {
        if(delegate!=null){
            delegate.setPositiveButtonListener(onClickListener);
        }
    }

    @Override
    public void setCancelable(boolean b) {
        if(delegate!=null){
            delegate.setCancelable(b);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        if(delegate!=null){
            delegate.setOnDismissListener(l);
        }
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener l) {
        if(delegate!=null){
            delegate.setOnKeyListener(l);
        }
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener l) {
        if(delegate!=null){
            delegate.setOnShowListener(l);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if(delegate!=null){
            delegate.setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public void setWidthResource(int dimensionPixelSize) {
        if(delegate!=null){
            delegate.setWidthResource(dimensionPixelSize);
        }
    }

    @Override
    public boolean isShowing() {
        // Defaults to false so a wrapper without a delegate reports itself as not showing instead
        // of failing.
        boolean ret=false;
        if(delegate!=null){
            ret=delegate.isShowing();
        }
        return ret;
    }

    @Override
    public void clearContent() {
        if(delegate!=null){
            delegate.clearContent();
        }
    }

    @Override
    public void clearButtons() {
        if(delegate!=null){
            delegate.clearButtons();
        }
    }

    @Override
    public void reset() {
        // Like clearContent and clearButtons, this only affects the delegate; the type code and
        // the chosen delegate stay the same.
        if(delegate!=null){
            delegate.reset();
        }
    }

    @Override
    public CommonDialog getDialog() {
        // Stays null when the type code matched no case, so callers must check the result before
        // using it.
        CommonDialog dialog=null;
        if(delegate!=null){
            dialog=delegate.getDialog();
        }
        return dialog;
    }    
}
