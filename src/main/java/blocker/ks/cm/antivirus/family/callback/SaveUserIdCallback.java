/*
 * Stores the id parsed from a successful reply as the user id, while non-zero result codes and
 * transport errors change nothing and notify no one.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;

/**
 * 保存服务器返回的用户ID回调
 */
final class SaveUserIdCallback implements ResponseCallback {
    /**
     * The manager argument is not stored.
     */
    SaveUserIdCallback(FamilyManager manager) {
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            // 保存服务器返回的 id 为用户 ID
            String userId = ResponseParser.parseId(responseData);
            FamilyManager.saveUserId(userId);
        }
    }

    @Override
    public final void onError(int code, String message) {
        // No action needed on error for saving user ID
    }
}
