/*
 * Queues runnables and runs them one at a time, in FIFO order, on AppExecutors' default executor;
 * each finished task starts the next one.
 */
package blocker.ks.cm.antivirus.common;

import android.annotation.TargetApi;

import blocker.com.alterel.security.executor.AppExecutors;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@TargetApi(9)
final class SerialExecutor implements Executor {
    private ArrayDeque<Runnable> mTasks;
    private Runnable mActive;

    SerialExecutor() {
        this.mTasks = new ArrayDeque<Runnable>();
    }

    public final synchronized void execute(final Runnable runnable) {
        // The finally block schedules the next task even when this one throws, so one failure does
        // not stall the queue.
        this.mTasks.offer(new Runnable() {
            @Override
            public final void run() {
                try {
                    runnable.run();
                } finally {
                    SerialExecutor.this.scheduleNext();
                }
            }
        });
        // Only an idle executor starts work here; otherwise the running task's wrapper picks up
        // the new one when it finishes.
        if (this.mActive == null) {
            this.scheduleNext();
        }
    }
    
    protected final synchronized void scheduleNext() {
        if ((this.mActive = this.mTasks.poll()) != null) {
            AppExecutors.getDefaultExecutor().execute(this.mActive);
        }   
    }    
}
