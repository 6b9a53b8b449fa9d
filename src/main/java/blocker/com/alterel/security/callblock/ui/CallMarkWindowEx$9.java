/*
 * An animator listener that, whether its animation ends or is cancelled, restores the given view
 * to full opacity and zero X offset, then reports action 103 to the owner. Both steps are skipped
 * once the owner's root view is gone; only the view reset is skipped when no view was given.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

final class CallMarkWindowEx$9 extends BaseAnimatorListener {
    private View view;
    private CallMarkWindowEx owner;

    CallMarkWindowEx$9(CallMarkWindowEx owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (owner.rootView != null) {
            if (view != null) {
                ViewHelper.setAlpha(view, 1.0F);
                ViewHelper.setTranslationX(view, 0.0F);
            }
            owner.onCallAction(103);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        if (owner.rootView != null) {
            if (view != null) {
                ViewHelper.setAlpha(view, 1.0F);
                ViewHelper.setTranslationX(view, 0.0F);
            }
            owner.onCallAction(103);
        }
    }
}
