/*
 * Static holder for the single background worker and its Handler that run score tasks. Starting,
 * posting and stopping are synchronized on the class, and tasks posted while no worker is running
 * are dropped.
 */
package blocker.ks.cm.antivirus.protection;

import android.os.Handler;
import android.os.HandlerThread;

import blocker.com.alterel.security.callblock.config.BackgroundWorker;

public final class ScoreWorkerThread extends HandlerThread {

	private static BackgroundWorker worker;
	private static Handler handler;

	public static synchronized void startWorker() {
		// A second start while a worker exists does nothing, so at most one worker runs at a time.
		if (worker == null) {
			worker = new BackgroundWorker();
			worker.start();
			// The Handler is bound to the worker's looper, so posted tasks run one after another
			// on that thread.
			handler = new Handler(worker.getLooper());
		}
	}

	public static synchronized void postTask(Runnable task) {
		if(handler != null) 
			handler.post(task);
	}

	public static synchronized void stopWorker() {
		if (worker != null) {
			worker.quit();
			worker = null;
			handler = null;
		}
	}

	protected ScoreWorkerThread() {
		super(null);
	}

}
