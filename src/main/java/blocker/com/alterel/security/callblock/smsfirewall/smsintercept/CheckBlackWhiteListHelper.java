package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;
import blocker.com.alterel.security.callblock.utils.DebugMode;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Short-lived state shared by consecutive checks. A plain check caches its result, and a callback
 * check reuses it. Once a callback check is waiting, later plain checks with code 2 or 3 run its
 * callbacks. ResetTask clears everything when no check arrives within PERIOD_MILLIS.
 */
public class CheckBlackWhiteListHelper {

    /**
     * Length of the window, in milliseconds: 20 000 with DebugMode on, 5 000 otherwise.
     */
    private static final long PERIOD_MILLIS = DebugMode.enabled ? 20 * 1000 : 5 * 1000;

    Timer resetTimer = null;

    boolean resultCached = false;

    boolean holding = false;
    
    ArrayList<Runnable> pendingCallbacks = null;

    MsgCheckResult cachedResult = null;

    /**
     * Every check restarts the window. Cancelling the old timer leaves at most one ResetTask
     * pending.
     */
    private void scheduleReset() {
        TimerTask resetTask = new ResetTask(this);
        if (resetTimer != null) {
            resetTimer.cancel();
        }
        // This is a daemon timer, so a pending reset never keeps the process alive.
        resetTimer = new Timer(true);
        // Although it is scheduled to repeat, ResetTask cancels this timer on its first run, so it
        // fires once.
        resetTimer.schedule(resetTask, PERIOD_MILLIS, PERIOD_MILLIS);
    }

    public MsgCheckResult checkMessage(SmsInterceptMessage msg) {
        MsgCheckResult result = null;
        // This path skips the window entirely and neither reads nor changes the cached state.
        if (SdkVersion.isPreJellyBeanMr2()) {
            result = SmsIntercepter.getInstance().checkUserCustomRule(msg);
        } else if (msg.waitForCallback) {
            // This reuses the latest plain check's result within the window, which may be null.
            if (resultCached) {
                result = cachedResult;
            } else {
                // Holding switches later plain checks in this window from caching to the code 2 or
                // 3 test below.
                holding = true;
                scheduleReset();
                if (pendingCallbacks == null) {
                    pendingCallbacks = new ArrayList<Runnable>();
                }
                pendingCallbacks.add(msg.callback);
                result = SmsIntercepter.getInstance().checkUserCustomRule(msg);
            }
        } else {
            if (holding) {
                result = SmsIntercepter.getInstance().checkUserCustomRule(msg);
                // A null result never triggers the callbacks.
                if (result != null
                        && (result.code == 2
                                || result.code == 3)) {
                    runPendingCallbacks();
                }
            } else {
                // The result is marked cached before the check runs, so even a null result counts
                // as cached.
                resultCached = true;
                scheduleReset();
                cachedResult = SmsIntercepter.getInstance().checkUserCustomRule(msg);
                result = cachedResult;
            }
        }
        return result;
    }

    /**
     * Runs on the caller's thread and skips null entries. The list is not cleared here; only
     * ResetTask drops it.
     */
    private void runPendingCallbacks() {
        if (pendingCallbacks == null
                || pendingCallbacks.size() == 0) {
            return;
        }
        for (Runnable runnable : pendingCallbacks) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
