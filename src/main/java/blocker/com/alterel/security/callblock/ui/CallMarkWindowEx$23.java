/*
 * Extends RI with two callbacks tied to the owner's reveal layout; both do nothing once the root
 * view is gone. RA passes the reveal layout a new RE at 0, 0 holding only a weak reference to that
 * layout, calls onRevealStart, then calls startRotation and startSlide. RB performs just the first
 * two steps.
 */
package blocker.com.alterel.security.callblock.ui;

import blocker.io.codetail.RA.RE;
import blocker.io.codetail.RA.RI;

import java.lang.ref.WeakReference;

final class CallMarkWindowEx$23 extends RI {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$23(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void RA() {
        if (owner.rootView != null) {
            owner.revealLayout.RA(new RE(0, 0, new WeakReference<>(owner.revealLayout)));
            CallMarkWindowEx.onRevealStart(owner);
            CallMarkWindowEx.startRotation(owner);
            CallMarkWindowEx.startSlide(owner);
        }
    }

    @Override
    public final void RB() {
        if (owner.rootView != null) {
            owner.revealLayout.RA(new RE(0, 0, new WeakReference<>(owner.revealLayout)));
            CallMarkWindowEx.onRevealStart(owner);
        }
    }
}
