/*
 * A handler on the given looper. It forwards message code 0, with its two int arguments, to the
 * owner's onHandlerMessage and ignores every other code.
 */
package blocker.com.alterel.security.callblock.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CallMarkWindowEx$11 extends Handler {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$11(CallMarkWindowEx owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                CallMarkWindowEx.onHandlerMessage(owner, msg.arg1, msg.arg2);
                break;
        }
    }
}
