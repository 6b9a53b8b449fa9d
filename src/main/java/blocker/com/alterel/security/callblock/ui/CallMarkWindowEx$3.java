/*
 * A runnable that calls the owner's resetState each time it runs, with no checks of its own.
 */
package blocker.com.alterel.security.callblock.ui;

final class CallMarkWindowEx$3 implements Runnable {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$3(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.resetState();
    }
}
