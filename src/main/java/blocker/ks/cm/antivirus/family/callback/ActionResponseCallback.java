/*
 * Adapts a server reply into RetryCallback calls: a parsed result code of 0 triggers onStart,
 * while any other code, or a transport error, is passed on through onResult with its code and
 * message.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.listener.RetryCallback;

/**
 * 服务器响应回调处理
 */
final class ActionResponseCallback implements ResponseCallback {
    private RetryCallback callback;

    ActionResponseCallback(RetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        // Only code 0 counts as success, and in that case the server message is not forwarded.
        if (result.getCode() == 0) {
            callback.onStart();
        } else {
            callback.onResult(result.getCode(), result.getMsg());
        }
    }

    @Override
    public final void onError(int code, String message) {
        callback.onResult(code, message);
    }
}
