/*
 * A Callable whose parameters CmsAsyncTask.execute fills in before submitting it.
 */
package blocker.ks.cm.antivirus.common;

import java.util.concurrent.Callable;

abstract class WorkerCallable<Params, Result> implements Callable<Result> {
    Params[] mParams;
    
    WorkerCallable() {
    }
}
