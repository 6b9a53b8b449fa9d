/*
 * Starts a new thread with the given name and runnable, then returns immediately.
 */
package blocker.com.alterel.security.callblock.smsfirewall.util2;

public final class ThreadUtils {

    public static void startNamedThread(final Runnable runnable,
            final String name) {
        Thread t = new Thread(runnable, name);
        t.start();
    }
}
