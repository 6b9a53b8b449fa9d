/*
 * Runs posted Runnables one at a time on one shared HandlerThread; init must come first, and
 * shutdown quits the looper and clears both fields, so a later init starts a new thread.
 */
package blocker.com.alterel.security.callblock.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
    private static BackgroundThread thread;
    private static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", 0);
    }

    public static synchronized void init() {
        if (thread == null) {
            thread = new BackgroundThread();
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static synchronized void post(Runnable r) {
        // Before init or after shutdown the handler is null and the Runnable is silently dropped.
        if (handler != null) {
            handler.post(r);
        }
    }

    public static synchronized void shutdown() {
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }
}
