/*
 * Acts as the call-block manager's flag source. Each isEnabled call tries to end the current call,
 * first through ITelephony and then through a shell command run on its own thread, and it always
 * reports true.
 */
package blocker.ks.cm.antivirus.antiharass.commands;


import blocker.com.alterel.security.callblock.listener.FlagSource;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.android.internal.telephony.ITelephony;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class CallEndListener implements FlagSource {
    /**
     * The controller argument is not kept; the listener reaches the controller only through its
     * static methods.
     */
    CallEndListener(CallEndController controller) {
    }

    @Override
    public final boolean isEnabled() {
        boolean success = false;
        ITelephony phone = CallEndController.getITelephony();
        // When reflection gives no ITelephony, the method goes straight to the shell fallback.
        if (phone != null) {
            try {
                success = CallEndController.endCall(AntiharassApplication.getContext(), phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!success) {
            // Fall back to the shell when ITelephony could not end the call
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new EndCallTask(this));
            executor.shutdown();
            return true;
        }
        // Reached only when success is true, so isEnabled returns true on every path.
        return success;
    }
}
