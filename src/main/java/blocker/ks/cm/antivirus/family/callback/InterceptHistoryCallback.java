/*
 * Handles a server page of intercept history. On code 0 it parses the remote list and hands it to
 * the ActionCallback through onFailure. It then stores each remote message that is not already
 * present in the local history passed in at construction. Non-zero codes and transport errors
 * reach the callback's onResult.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.model.InterceptHistoryList;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;
import blocker.ks.cm.antivirus.family.listener.ActionCallback;

final class InterceptHistoryCallback implements ResponseCallback {
    private InterceptHistoryList history;
    private String packageName;
    private ActionCallback callback;

    InterceptHistoryCallback(FamilyManager owner, ActionCallback callback, String packageName, InterceptHistoryList history) {
        this.callback = callback;
        this.packageName = packageName;
        this.history = history;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            InterceptHistoryList remote = ResponseParser.parseFraudList(responseData);
            // The callback receives the remote list before any new message is stored.
            callback.onFailure(remote);
            String saveNumber = packageName;
            InterceptHistoryList local = history;
            // 处理本地尚未保存的远程记录
            for (InterceptMessage remoteMessage : remote.getMessages()) {
                if (local.containsMessage(remoteMessage)) continue;
                // Each new message has its body set to packageName before it is stored, while
                // messages already in the local list are neither changed nor stored.
                remoteMessage.setMessageBody(saveNumber);
                FamilyDataManager.getInstance().addMessage(remoteMessage);
            }
        } else {
            callback.onResult(result.getCode(), result.getMsg());
        }
    }

    @Override
    public final void onError(int code, String message) {
        callback.onResult(code, message);
    }
}
