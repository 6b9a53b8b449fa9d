/*
 * A one-shot layout listener that unregisters itself, checking first that the observer is still
 * alive, then asks the owner to recompute its layout bounds. It does nothing while the root view
 * is null.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.ViewTreeObserver;

final class CallMarkWindowEx$12 implements ViewTreeObserver.OnGlobalLayoutListener {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$12(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        if (owner.rootView == null) {
            return;
        }
        if (owner.rootView.getViewTreeObserver().isAlive()) {
            owner.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        owner.updateLayoutBounds();
    }
}
