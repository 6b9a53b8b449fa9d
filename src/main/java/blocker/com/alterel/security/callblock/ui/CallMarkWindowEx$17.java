/*
 * An animator update listener that applies each animated float as the target view's X translation.
 * Updates are skipped once the owner's view field or the target view is null, so late frames
 * change nothing.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class CallMarkWindowEx$17 implements ValueAnimator.AnimatorUpdateListener {
    private CallMarkWindowEx owner;
    private View view;

    CallMarkWindowEx$17(CallMarkWindowEx owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (owner.view == null || view == null) {
            return;
        }
        float value = (Float) animation.getAnimatedValue();
        ViewHelper.setTranslationX(view, value);
    }
}
