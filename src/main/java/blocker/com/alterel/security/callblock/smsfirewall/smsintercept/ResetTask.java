package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

import java.util.TimerTask;

/**
 * Ends a window by returning the owner to its initial state, so the next check starts fresh.
 */
class ResetTask extends TimerTask {
    final CheckBlackWhiteListHelper owner;

    ResetTask(final CheckBlackWhiteListHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This runs on the timer's own thread. Cancelling from inside its task stops further
        // periodic runs.
        if(owner.resetTimer != null) {
            try {
                owner.resetTimer.cancel();
            } catch (Exception e) {
            }
        }
        owner.resetTimer = null;
        owner.resultCached = false;
        owner.holding = false;
        owner.pendingCallbacks = null;
        owner.cachedResult  = null;
    }
}
