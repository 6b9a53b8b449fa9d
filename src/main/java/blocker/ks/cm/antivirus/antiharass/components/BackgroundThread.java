/*
 * Runs posted tasks one at a time on its own looper thread, which the constructor starts; once
 * shutdown clears the handler, later posts are dropped.
 */
package blocker.ks.cm.antivirus.antiharass.components;

import android.os.Handler;
import android.os.HandlerThread;

/**
 *@explain 后台工作线程
 */
final class BackgroundThread extends HandlerThread {
	
	private Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", 0);
        start();
        handler = new Handler(getLooper());
    }
    
    public synchronized void post(Runnable task) {
        if (handler != null) {
        	handler.post(task);
        }
    }

    public synchronized void shutdown() {
        quit();
        handler = null;
    }
}
