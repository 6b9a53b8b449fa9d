/*
 * An animator listener that ignores cancellation and defers to BaseAnimatorListener on end, adding
 * no behavior of its own.
 */
package blocker.com.alterel.security.callblock.ui;

import com.nineoldandroids.animation.Animator;

final class CallMarkWindowEx$24 extends BaseAnimatorListener {
    @Override
    public final void onAnimationCancel(Animator animation) {}

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
