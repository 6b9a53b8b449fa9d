/*
 * Runs doInBackground on a shared background executor and delivers its result to onPostExecute on
 * the main thread. execute stores the parameters in the WorkerCallable, marks the task running and
 * submits a FutureTask that wraps it. The worker passes its result to postResult, which posts it
 * to InternalHandler; the handler then calls onPostExecute and marks the task finished. A task can
 * be executed only once.
 */
package blocker.ks.cm.antivirus.common;

import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CmsAsyncTask<Params, Progress, Result> {
    private static final ThreadFactory THREAD_FACTORY;
    private static Executor THREAD_POOL_EXECUTOR;

    static {
        // Names threads "CmsAsyncTask #1", "#2" and so on; only the pre-API-9 single-thread
        // executor uses this factory.
        THREAD_FACTORY = new ThreadFactory() {
            private final AtomicInteger count_ = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable r) {
                return new Thread(r, "CmsAsyncTask #" + this.count_.getAndIncrement());
            }
        };
        // On API 9 and later, tasks go through SerialExecutor, which runs them one after another;
        // older devices get one named thread, which also serializes them.
        THREAD_POOL_EXECUTOR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? new SerialExecutor() : Executors.newSingleThreadExecutor(CmsAsyncTask.THREAD_FACTORY);
    }

    private final WorkerCallable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;
    private static final InternalHandler HANDLER = new InternalHandler();
    private static volatile Executor sDefaultExecutor = CmsAsyncTask.THREAD_POOL_EXECUTOR;
    /**
     * Goes from PENDING to RUNNING in execute and to FINISHED in InternalHandler on the main
     * thread; volatile so later execute calls see the handler's write.
     */
    volatile int mStatus = TaskStatus.PENDING;
    final AtomicBoolean mCancelled;
    /**
     * Set when the worker starts, so done() can tell a task that never ran and post null for it
     * instead of a second result.
     */
    final AtomicBoolean mTaskInvoked;

    protected abstract Result doInBackground(Params... paramsArray);

    /**
     * Code 1 is the result message for InternalHandler; returning the value also makes it the
     * future's result.
     */
    private Result postResult(Result result) {
        HANDLER.obtainMessage(1, new AsyncTaskResult<Result>(this, result)).sendToTarget();
        return result;
    }

    protected static void finish() {
    }

    protected void onPostExecute(Result argMResult) {
    }

    public CmsAsyncTask() {
        this.mCancelled = new AtomicBoolean();
        this.mTaskInvoked = new AtomicBoolean();
        this.getClass().getSimpleName();
        this.mWorker = new WorkerCallable<Params, Result>() {
            @Override
            public final Result call() {
                CmsAsyncTask.this.mTaskInvoked.set(true);
                Process.setThreadPriority(10);
                Result result = CmsAsyncTask.this.doInBackground(this.mParams);
                // The value returned by doInBackground is passed on to onPostExecute.
                return CmsAsyncTask.this.postResult(result);
            }
        };
        this.mFuture = new FutureTask<Result>(this.mWorker) {
            @Override
            protected final void done() {
                // get() does not block because done() runs only after the future completes. An
                // exception thrown by doInBackground arrives as ExecutionException and is rethrown
                // unchecked. A cancel before the worker starts posts null, so the task still
                // reaches FINISHED.
                try {
                    Result result = this.get();
                    if (!CmsAsyncTask.this.mTaskInvoked.get()) {
                        CmsAsyncTask.this.postResult(result);
                    }
                } catch (InterruptedException e) {
                    Log.w("CmsAsyncTask", e);
                } catch (ExecutionException e2) {
                    throw new RuntimeException("An error occured while executing doInBackground()", e2.getCause());
                } catch (CancellationException e3) {
                    if (!CmsAsyncTask.this.mTaskInvoked.get()) {
                        CmsAsyncTask.this.postResult(null);
                    }
                }
            }
        };
    }

    public final CmsAsyncTask<Params, Progress, Result> execute(Params... paramsArray) {
        Executor sDefaultExecutor = CmsAsyncTask.sDefaultExecutor;
        // Status 2 or 3 throws, so a second execute fails whether the first run is still going or
        // already done.
        if (this.mStatus != TaskStatus.PENDING) {
            switch (this.mStatus) {
                case 2: {
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                }
                case 3: {
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                }
            }
        }
        this.mStatus = TaskStatus.RUNNING;
        // The parameters are stored before submitting, so the worker has them when call() runs.
        this.mWorker.mParams = paramsArray;
        sDefaultExecutor.execute(this.mFuture);
        return this;
    }

}
