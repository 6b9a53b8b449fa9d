/*
 * An animator listener that, when the icon animation ends, makes the given image view invisible
 * and then notifies the owner through its handler. Nothing happens once the owner's root view is
 * gone.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;

final class CallMarkWindowEx$18 extends BaseAnimatorListener {
    /**
     * Not private, so the posted runnable can reach the owner through this listener.
     */
    final CallMarkWindowEx owner;
    private ImageView imageView;

    CallMarkWindowEx$18(CallMarkWindowEx owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (owner.rootView == null) {
            return;
        }
        // INVISIBLE keeps the icon's layout space. onIconHidden is posted to run
        // after this callback.
        imageView.setVisibility(View.INVISIBLE);
        owner.handler.post(new CallMarkWindowEx$18$1(this));
    }
}
