/*
 * Pairs a task with its result values so the main-thread handler can deliver them.
 */
package blocker.ks.cm.antivirus.common;

final class AsyncTaskResult<Data> {
    final CmsAsyncTask mTask;
    final Data[] mData;

    AsyncTaskResult(CmsAsyncTask cmsAsyncTask, Data... data) {
        this.mTask = cmsAsyncTask;
        this.mData = data;
    }
}
