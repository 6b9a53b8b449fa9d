/*
 * Watches the user-rules content URI and its descendants, and on each change sends message 2 with
 * a true Boolean to the given handler. register and unregister add this observer to the content
 * resolver and remove it.
 */
package blocker.ks.cm.antivirus.antiharass.components;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import blocker.ks.cm.antivirus.provider.UserRulesContract;

/**
 *@explain Uri内容观察者
 */
public final class CallLogObserver extends ContentObserver {

    private final Context context;
    private final Handler handler;

    public CallLogObserver(Handler handler, Context context) {
        super(handler);
        this.handler = handler;
        this.context = context;
    }

    public final void register() {
        context.getContentResolver().registerContentObserver(UserRulesContract.contentUri, true, this);
    }

    public final void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override public void onChange(boolean selfChange) {
        if (handler != null) {
            // Because the same handler is passed to super, onChange itself runs on that handler's
            // thread.
            handler.obtainMessage(2, true).sendToTarget();
        }
    }
}
