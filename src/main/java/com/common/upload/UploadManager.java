/*
 * Singleton that runs each upload as an UploadTask on a fixed pool; shutdown discards both the
 * pool and the instance.
 */
package com.common.upload;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class UploadManager {
	
	private ThreadPoolExecutor executor = null;
	
	private static UploadManager instance;

	public static synchronized UploadManager getInstance() {
		if (UploadManager.instance == null) {
			UploadManager.instance = new UploadManager();
		}
		return UploadManager.instance;
	}
	
	public UploadManager() {
		// Two threads, so at most two uploads run at once and the rest wait in the queue.
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
	}

	public final void upload(String localPath, UploadCallback callback) {
		if (executor != null) {
			executor.execute(new UploadTask(localPath, callback));
		}
	}
	
	public final void shutdown() {
		synchronized (UploadManager.class) {
			if (executor != null) {
				// shutdownNow interrupts running uploads and drops queued ones; the next
				// getInstance builds a fresh pool.
				executor.shutdownNow();
			}
			instance = null;
		}
	}
}
