/*
 * Writes a location label into the call object that CallLogDataStore holds for the number, and
 * does nothing if no call matches. CallBlockListManager.saveLabel posts it to the AddViewThread
 * handler.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

/**
 * 线程任务：保存标签
 */
final class SaveLabelTask implements Runnable {
    private String number;
    private String label;

    SaveLabelTask(String number_, String label_) {
        number = number_;
        label = label_;
    }

    @Override
    public final void run() {
        CallLogDataStore.getInstance();
        CallItemInfo info = CallLogDataStore.getCallByNumber(number);
        if (info != null) {
            info.location = label;
        }
    }
}
