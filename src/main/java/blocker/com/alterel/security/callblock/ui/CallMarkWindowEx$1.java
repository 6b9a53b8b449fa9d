/*
 * A one-shot layout listener. After the owner's root view is laid out, it unregisters itself and,
 * if caller data is present, binds the owner's firewall info to the window.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.ViewTreeObserver;

final class CallMarkWindowEx$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$1(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        if (owner.rootView != null) {
            owner.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (owner.callerData != null) {
                CallMarkWindowEx.bindFirewallInfo(owner, owner.firewallInfo);
            }
        }
    }
}
