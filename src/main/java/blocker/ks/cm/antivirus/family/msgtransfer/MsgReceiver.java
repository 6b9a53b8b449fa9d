/*
 * Receives the item broadcasts that MsgTransferManager registers it for and reads the JSON string
 * in the "data" extra. It either hands the string back to the manager for an immediate upload or
 * stores it locally, depending on FraudMsgSwitch.
 */
package blocker.ks.cm.antivirus.family.msgtransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import blocker.com.alterel.security.log.AntiharassLogger;

/***
 * Info: 接收广播
 */
final class MsgReceiver extends BroadcastReceiver {

    private MsgTransferManager manager;

    MsgReceiver(MsgTransferManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(final Context context,final Intent intent) {
        String  data = intent.getExtras().getString("data");
        AntiharassLogger.logInfo("Family",data);
        // A missing or empty payload is ignored after logging.
        if (!TextUtils.isEmpty(data)) {
            // 满足上传条件时直接上传到服务器，否则存储到本地
            if (FraudMsgSwitch.isEnabled()) {
                manager.postData(data);
            } else {
                MsgTransferManager.saveData(data);
            }
        }
    }
}
