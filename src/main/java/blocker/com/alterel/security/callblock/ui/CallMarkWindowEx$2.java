/*
 * If the window is not yet dismissed, hides the owner's call view when a call is active, no call
 * blocker is set, or the blocker reports that it is blocking the call.
 */
package blocker.com.alterel.security.callblock.ui;

final class CallMarkWindowEx$2 implements Runnable {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$2(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.dismissed && (owner.isCallActive() || owner.callBlocker == null ||
                owner.callBlocker.isBlockingCall())) {
            CallMarkWindowEx.hideCallView(owner);
        }
    }
}
