/*
 * A runnable that forwards each run to CallMarkWindowEx.onDelayedRun for its owner.
 */
package blocker.com.alterel.security.callblock.ui;

final class CallMarkWindowEx$22 implements Runnable {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$22(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CallMarkWindowEx.onDelayedRun(owner);
    }
}
