/*
 * Processes a login reply. Code 0 saves role 1 for packageName, parses the invite id and the data
 * id, and returns the invite id through onMessage. Code -103 saves role 2 before the error is
 * passed on, and every other failure and every transport error only goes to onError.
 */
package blocker.ks.cm.antivirus.family.callback;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.listener.ErrorCallback;

/**
 * 用户登录响应回调处理
 */
final class RoleLoginCallback implements ResponseCallback {
    private String packageName;
    private ErrorCallback callback;

    RoleLoginCallback(FamilyManager owner, String packageName, ErrorCallback callback) {
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            FamilyManager.saveRole(packageName, 1);
            String inviteId = ResponseParser.parseInviteId(responseData);
            String userId = ResponseParser.parseDataId(responseData);
            // The user id is saved only when packageName is null or empty, since TextUtils.isEmpty
            // treats both alike; otherwise the parsed id is dropped.
            if (TextUtils.isEmpty(packageName)) {
                // 保存用户ID
                FamilyManager.saveUserId(userId);
            }
            callback.onMessage(inviteId);
        } else {
            if (result.getCode() == -103) {
                FamilyManager.saveRole(packageName, 2);
            }
            callback.onError(result.getCode(), result.getMsg());
        }
    }

    @Override
    public final void onError(int code, String message) {
        callback.onError(code, message);
    }
}
