/*
 * An animation listener whose start, end and repeat callbacks are all empty, so attaching it adds
 * no behavior to an animation.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.animation.Animation;

final class CallMarkWindowEx$20 implements Animation.AnimationListener {
    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
