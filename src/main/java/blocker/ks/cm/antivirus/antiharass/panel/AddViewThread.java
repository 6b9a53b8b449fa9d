/*
 * Lazily starts one shared background HandlerThread and hands out a Handler on its looper, so
 * posted work runs off the main thread.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.os.Handler;
import android.os.HandlerThread;

public final class AddViewThread extends HandlerThread {

    private static AddViewThread thread;

    private static Handler handler;

    private AddViewThread() {
        super("add view bg", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static Handler getHandler() {
        // Locking on the class makes concurrent first calls create only one thread and Handler.
        synchronized (AddViewThread.class) {
            if (null == thread) {
                thread = new AddViewThread();
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            return handler;
        }
    }
}
