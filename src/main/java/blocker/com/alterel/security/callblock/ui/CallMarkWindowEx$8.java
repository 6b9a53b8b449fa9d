/*
 * A runnable that passes the CallBlockManager instance context to CallRules.endCall and uses no
 * state of its own.
 */
package blocker.com.alterel.security.callblock.ui;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.config.CallRules;

final class CallMarkWindowEx$8 implements Runnable {
    @Override
    public final void run() {
        CallRules.endCall(CallBlockManager.getInstanceContext());
    }
}
