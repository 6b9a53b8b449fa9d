/*
 * A one-shot layout listener on the owner's detail view. After layout it unregisters itself and,
 * if caller data exists, initializes the layout and then binds the owner's firewall info.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.ViewTreeObserver;

final class CallMarkWindowEx$4 implements ViewTreeObserver.OnGlobalLayoutListener {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$4(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        owner.detailView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (owner.callerData != null) {
            CallMarkWindowEx.initLayout(owner);
            CallMarkWindowEx.bindFirewallInfo(owner, owner.firewallInfo);
        }
    }
}
