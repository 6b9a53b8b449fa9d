package blocker.com.alterel.security.callblock.ui;

import com.nineoldandroids.animation.Animator;

/**
 * An animator listener that ignores every event; subclasses override the ones they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
