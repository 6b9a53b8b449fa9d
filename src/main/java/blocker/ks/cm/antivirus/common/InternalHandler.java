/*
 * Handles task messages on the main looper, so onPostExecute always runs on the main thread.
 */
package blocker.ks.cm.antivirus.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class InternalHandler extends Handler {
    InternalHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message message) {
        AsyncTaskResult asyncTaskResult = (AsyncTaskResult) message.obj;
        switch (message.what) {
            case 1: {
                // A cancelled task skips onPostExecute but is still marked FINISHED.
                if (!asyncTaskResult.mTask.mCancelled.get()) {
                    asyncTaskResult.mTask.onPostExecute(asyncTaskResult.mData[0]);
                }
                asyncTaskResult.mTask.mStatus = TaskStatus.FINISHED;
                break;
            }
            // Code 2 only calls the static finish hook.
            case 2: {
                CmsAsyncTask.finish();
                break;
            }
        }
    }
}
