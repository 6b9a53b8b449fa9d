/*
 * Receives a result code with a message, or an InterceptHistoryList on success or failure.
 */
package blocker.ks.cm.antivirus.family.listener;

import blocker.ks.cm.antivirus.family.model.InterceptHistoryList;

public interface ActionCallback {

    void onResult(int errorCode, String message);

    void onSuccess(InterceptHistoryList code);

    void onFailure(InterceptHistoryList error);
}
