/*
 * Implements the PopupController configuration setters by writing each value into a PopupArguments
 * wrapping a fresh Bundle, so all settings end up in one bundle that subclasses can pass on.
 * Listener setters only mark in the bundle that a listener exists; keeping and calling the
 * listener is left to subclasses that override them. show and dismiss are left to subclasses.
 */
package com.common.controls.window;

import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.View.OnClickListener;

import java.util.ArrayList;

public abstract class PopupBase implements PopupController {

    protected PopupArguments arguments;

    /**
     * Each instance gets its own new Bundle, so popups never share settings.
     */
    public PopupBase() {
        arguments = new PopupArguments(new Bundle());
    }

    @Override
    public final void setTitleBgType(int type) {
        arguments.setTitleBgType(type);
    }

    @Override
    public final void setContentLayoutId(int layoutId) {
        arguments.setContentViewLayoutId(layoutId);
    }

    @Override
    public final void setClearContentMargin() {
        arguments.setClearContentMargin();
    }

    @Override
    public final void setContentScrollViewId(int contentScrollViewId) {
        arguments.setContentScrollViewId(contentScrollViewId);
    }

    @Override
    public final void setContentTextViews(ArrayList<Integer> ids, ArrayList<CharSequence> texts) {
        arguments.setContentTextViews(ids, texts);
    }

    /**
     * Not final so a subclass can keep the listener; the base stores only the ids.
     */
    @Override
    public void setContentClickViews(ArrayList<Integer> clickableViewIds,
            OnViewClickListener selectListener) {
        arguments.setContentClickViews(clickableViewIds);
    }

    @Override
    public final void setContentBgViews(ArrayList<Integer> bgVies, ArrayList<Integer> bgResIds,
            ArrayList<String> bgAppPkgs) {
        arguments.setContentBgViews(bgVies, bgResIds, bgAppPkgs);
    }

    @Override
    public final void setContentViewLayout(int layoutId, int layoutWidth, int layoutHeight) {
        // Unlike setContentLayoutId, this also stores the width and height keys.
        arguments.setContentViewLayout(layoutId, layoutWidth, layoutHeight);

    }

    @Override
    public final void setCancelRes(int resid) {
        arguments.setCancelRes(resid);

    }

    @Override
    public final void setOkRes(int resid) {
        arguments.setOkRes(resid);
    }

    @Override
    public final void setOkStyleType(int type) {
        arguments.setOkStyleType(type);
    }

    @Override
    public final void setTitleRes(int resid) {
        arguments.setTitleRes(resid);
    }

    @Override
    public final void setTitleText(CharSequence title) {
        arguments.setTitleText(title);
    }

    @Override
    public void setOnCancelListener(OnClickListener listener) {
        // Records only that a listener was given; the listener object itself is dropped here.
        arguments.markCancelListenerSet();
    }

    @Override
    public void setOnOkListener(OnClickListener listener) {
        arguments.markOkListenerSet();
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        arguments.markDismissListenerSet();
    }

    /**
     * Not part of PopupController; DialogPopup.show calls these for the activity route.
     */
    public final void setActivityShowDlgType(int type) {
        arguments.setActivityShowDlgType(type);
    }

    public final void setActivityDlgUniqueId(long uniqueId) {
        arguments.setActivityDlgUniqueId(uniqueId);
    }

}
