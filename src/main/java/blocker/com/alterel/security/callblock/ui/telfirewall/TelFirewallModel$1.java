package blocker.com.alterel.security.callblock.ui.telfirewall;

import android.os.Message;
import android.text.TextUtils;

/**
 * Sends message 0 only when a handler is set, no cancel was requested, and the query found a
 * non-empty contact name.
 */
class TelFirewallModel$1 implements Runnable {

    final TelFirewallModel model;

    TelFirewallModel$1(TelFirewallModel telFirewallModel) {
        model = telFirewallModel;
    }

    @Override
    public void run() {
        if (model.callbackHandler != null && !model.cancelled && model.queryContactName() && !TextUtils.isEmpty(model.contactName)) {
            Message msg = new Message();
            msg.what = 0;
            model.callbackHandler.sendMessage(msg);
        }
    }
}
