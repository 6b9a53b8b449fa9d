/*
 * Reports a status change reply to the StatusListener. On code 0 it parses the status and delivers
 * it with the one-argument onStatus, and for status 1 only it calls
 * FamilyManager.updateLocalStatus with the stored role, packageName and userId. Failures use the
 * two-argument onStatus with code and message.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.listener.StatusListener;

final class StatusChangeCallback implements ResponseCallback {
    private StatusListener listener;
    private int role;
    private String packageName;
    private String userId;
    private FamilyManager manager;

    StatusChangeCallback(FamilyManager manager, StatusListener listener, int role, String packageName, String userId) {
        this.manager = manager;
        this.listener = listener;
        this.role = role;
        this.packageName = packageName;
        this.userId = userId;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            int status = ResponseParser.parseStatusCode(responseData);
            listener.onStatus(status);
            // The listener hears the status before the local update runs, and any other status
            // leaves local state alone.
            if (status == 1) {
                FamilyManager.updateLocalStatus(manager, role, packageName, userId);
            }
        } else {
            listener.onStatus(result.getCode(), result.getMsg());
        }
    }

    @Override
    public final void onError(int code, String message) {
        listener.onStatus(code, message);
    }
}
