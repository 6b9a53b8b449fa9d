/*
 * Front for the three popup layouts: the constructor maps type code 1, 2 or 3 to PopupTypeOne,
 * PopupTypeTwo or PopupTypeThree, and each PopupController call is forwarded to that instance. Any
 * other code leaves delegate null, and every method then does nothing, so an unknown type fails
 * silently instead of throwing. The type is fixed at construction and the delegate is never
 * replaced.
 */
package com.common.controls.window;

import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.view.View.OnClickListener;

import java.util.ArrayList;

public final class PopupDelegate implements PopupController {
    private Context context;
    /**
     * Stays null unless the constructor's switch matches one of its cases.
     */
    private com.common.controls.window.PopupController delegate = null;
    /**
     * Read only by the constructor's switch.
     */
    private int type = 0;

    public PopupDelegate(Context ctx, int type) {
        this.context = ctx;
        this.type = type;
        // Example: type 2 builds PopupTypeTwo; type 4 leaves delegate null, and show() then
        // returns without effect. These codes differ from the values the chosen classes report
        // from getPopType (21 to 23).
        switch (this.type) {
            case 1:
                delegate = new PopupTypeOne(context);
                break;
            case 2:
                delegate = new PopupTypeTwo(context);
                break;
            case 3:
                delegate = new PopupTypeThree(context);
                break;
        }
    }

    @Override
    public final void setTitleRes(int resid) {
        // Every forwarding method below repeats this null guard.
        if (delegate != null) {
            delegate.setTitleRes(resid);
        }
    }

    @Override
    public final void setTitleText(CharSequence text) {
        if (delegate != null) {
            delegate.setTitleText(text);
        }
    }

    @Override
    public final void setTitleBgType(int type) {
        // The parameter type shadows the field, so the value passed on is the caller's argument,
        // not the popup type code.
        if (delegate != null) {
            delegate.setTitleBgType(type);
        }
    }

    @Override
    public final void setContentLayoutId(int layoutId) {
        if (delegate != null) {
            delegate.setContentLayoutId(layoutId);
        }
    }


    @Override
    public final void setClearContentMargin() {
        if (delegate != null) {
            delegate.setClearContentMargin();
        }
    }


    @Override
    public final void setContentViewLayout(int layoutId, int layoutWidth, int layoutHeight) {
        if (delegate != null) {
            delegate.setContentViewLayout(layoutId, layoutWidth, layoutHeight);
        }
    }


    @Override
    public final void setContentTextViews(ArrayList<Integer> ids, ArrayList<CharSequence> texts) {
        if (delegate != null) {
            delegate.setContentTextViews(ids, texts);
        }
    }


    @Override
    public final void setContentBgViews(ArrayList<Integer> bgIds, ArrayList<Integer> bgResIds,
            ArrayList<String> bgAppPkgs) {
        if (delegate != null) {
            delegate.setContentBgViews(bgIds, bgResIds, bgAppPkgs);
        }
    }


    @Override
    public final void setContentClickViews(ArrayList<Integer> clickIds,
            OnViewClickListener listener) {
        if (delegate != null) {
            delegate.setContentClickViews(clickIds, listener);
        }
    }


    @Override
    public final void setContentScrollViewId(int viewId) {
        if (delegate != null) {
            delegate.setContentScrollViewId(viewId);
        }

    }

    @Override
    public final void setCancelRes(int resid) {
        if (delegate != null) {
            delegate.setCancelRes(resid);
        }
    }


    @Override
    public final void setOkRes(int resid) {
        if (delegate != null) {
            delegate.setOkRes(resid);
        }
    }


    @Override
    public final void setOkStyleType(int type) {
        if (delegate != null) {
            // Here too type is the parameter, not the field.
            delegate.setOkStyleType(type);
        }
    }


    @Override
    public final void setOnCancelListener(OnClickListener listener) {
        if (delegate != null) {
            delegate.setOnCancelListener(listener);
        }
    }


    @Override
    public final void setOnOkListener(OnClickListener listener) {
        if (delegate != null) {
            delegate.setOnOkListener(listener);
        }
    }


    @Override
    public final void setOnDismissListener(OnDismissListener listener) {
        if (delegate != null) {
            delegate.setOnDismissListener(listener);
        }
    }


    @Override
    public final void show() {
        // With no delegate neither show nor dismiss has any effect.
        if (delegate != null) {
            delegate.show();
        }
    }


    @Override
    public final void dismiss() {
        if (delegate != null) {
            delegate.dismiss();
        }
    }

}
