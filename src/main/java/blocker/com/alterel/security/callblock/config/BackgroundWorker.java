/*
 * Manages one shared handler thread. ensureStarted creates and starts it once and binds a Handler
 * to its looper, postTask queues work on it, and shutdown quits it so that a later ensureStarted
 * builds a fresh one. All three methods synchronize on the class.
 */
package blocker.com.alterel.security.callblock.config;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundWorker extends HandlerThread {
    private static BackgroundWorker instance;
    private static Handler handler;

    public BackgroundWorker() {
        super("BackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    public synchronized static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundWorker();
            instance.start();
            // getLooper waits until the started thread has prepared its looper, so start must come
            // before it.
            handler = new Handler(instance.getLooper());
        }
    }

    /**
     * A task posted before ensureStarted or after shutdown is dropped without notice.
     */
    public synchronized static void postTask(Runnable task) {
        if (handler != null) {
            handler.post(task);
        }
    }

    public synchronized static void shutdown() {
        if (instance != null) {
            instance.quit();
            instance = null;
            handler = null;
        }
    }
}
