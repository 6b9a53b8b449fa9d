/*
 * A posted runnable that calls the owner's onIconHidden, but only if the root view still exists
 * when the runnable actually runs.
 */
package blocker.com.alterel.security.callblock.ui;

final class CallMarkWindowEx$18$1 implements Runnable {
    private CallMarkWindowEx$18 parent;

    CallMarkWindowEx$18$1(CallMarkWindowEx$18 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (parent.owner.rootView != null) {
            parent.owner.onIconHidden();
        }
    }
}
