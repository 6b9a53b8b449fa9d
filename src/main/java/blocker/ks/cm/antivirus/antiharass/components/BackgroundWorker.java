/*
 * Holds at most one BackgroundThread, created on the first post; stop quits and discards it, so a
 * post after stop creates a fresh thread.
 */
package blocker.ks.cm.antivirus.antiharass.components;

/**
 *@explain background task worker
 */
final class BackgroundWorker {
	
    private BackgroundThread worker;

    public final synchronized void post(Runnable task) {
        if(worker == null) {
            worker = new BackgroundThread();
        }

        worker.post(task);
    }

    public final synchronized void stop() {
        if(worker != null) {
            worker.shutdown();
            worker = null;
        }
    }
    
}
