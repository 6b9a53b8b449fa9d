/*
 * Reads login status from the server. On code 0 it parses the status and an id, and records role 2
 * with activation true when the status is 1 or 3. It saves the id as the user id when packageName
 * is empty, then reports the status. Code -104 saves role 1 before the error is reported, and
 * other failures are only reported.
 */
package blocker.ks.cm.antivirus.family.callback;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.listener.StatusCallback;

/**
 * 获取登录状态回调处理
 */
final class StatusQueryCallback implements ResponseCallback {
    private String packageName;
    private StatusCallback callback;

    StatusQueryCallback(FamilyManager owner, String packageName, StatusCallback callback) {
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            int status = ResponseParser.parseStatus(responseData);
            String userId = ResponseParser.parseIdByEmptyKey(responseData);
            // Statuses other than 1 and 3 leave role and activation unchanged but are still
            // reported.
            if (status == 1 || status == 3) {
                FamilyManager.saveRole(packageName, 2);
                FamilyManager.saveActivation(packageName, true);
            }
            if (TextUtils.isEmpty(packageName)) {
                //保存用户id
                FamilyManager.saveUserId(userId);
            }
            callback.onStatus(status);
        } else {
            if (result.getCode() == -104) {
                FamilyManager.saveRole(packageName, 1);
            }
            callback.onStatus(result.getCode(), result.getMsg());
        }
    }

    @Override
    public final void onError(int code, String message) {
        callback.onStatus(code, message);
    }
}
