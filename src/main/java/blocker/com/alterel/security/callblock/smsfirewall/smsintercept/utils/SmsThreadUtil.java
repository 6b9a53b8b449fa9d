/*
 * Starts a Runnable on a new named thread and returns immediately.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils;

public class SmsThreadUtil {

    public static void startNamedThread(Runnable target, String name) {
        new Thread(target, name).start();
    }
}
