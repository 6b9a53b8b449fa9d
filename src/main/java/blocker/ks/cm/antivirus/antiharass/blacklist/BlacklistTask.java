/*
 * Background task that passes a numeric action code to the CallEventListener, then posts that code
 * as a message to a ResultHandler built for the same listener.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

import blocker.ks.cm.antivirus.antiharass.calllistener.CallEventListener;
import blocker.ks.cm.antivirus.common.CmsAsyncTask;

public final class BlacklistTask
        extends CmsAsyncTask {
    private Integer action;
    private CallEventListener manager;

    @Override
    protected final Object doInBackground(Object[] params) {
        // params must be an Integer[] whose first element is the action: 1 calls onStart, 2
        // onRefresh, 5 onError, and any other code calls nothing.
        this.action = ((Integer[]) params)[0];
        switch (this.action) {

            case 1:
                this.manager.onStart();
                break;

            case 2:
                this.manager.onRefresh();
                return null;

            case 5:
                this.manager.onError();
                break;

            default:
              break;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object param) {
        super.onPostExecute((Integer) param);
        ResultHandler handler = new ResultHandler(this.manager);
        handler.sendEmptyMessage(this.action);
    }

    public BlacklistTask(CallEventListener manager) {

        this.manager = manager;
    }


}
