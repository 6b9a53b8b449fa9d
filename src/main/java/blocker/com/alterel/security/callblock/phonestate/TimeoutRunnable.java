/*
 * Runs when the delay that OutgoingOffHook posts for a cloud search elapses. It marks that hook as
 * timed out and leaves its queryRunning flag false whichever way the check goes.
 */
package blocker.com.alterel.security.callblock.phonestate;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.utils.DebugMode;

class TimeoutRunnable implements Runnable {
    final OutgoingOffHook hook;
    private String number;
    private PhoneNumber request;
    public TimeoutRunnable(OutgoingOffHook hook, PhoneNumber request, String number) {
        this.hook = hook;
        this.request = request;
        this.number = number;
    }
    @Override
    public void run() {
        if (DebugMode.enabled) {
            DebugMode.log("OutgoingOffHook", "Timeout to query data");
        } 
        // Both search callbacks remove this task, so it runs only when neither of them arrived in
        // time.
        this.hook.timedOut.set(true);
        if (!this.hook.queryRunning.get()) {
            this.hook.queryRunning.set(false);
        } else {
            this.hook.queryRunning.set(false);
        }
    }
}
