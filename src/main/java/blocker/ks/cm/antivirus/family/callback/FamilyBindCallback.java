/*
 * Handles the server reply to a binding lookup. On success it parses the member list with the
 * stored key and reports to the SessionListener the first member whose family id equals
 * packageName, or null when the list is null or empty. Non-zero result codes and transport errors
 * go to onResult.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.listener.SessionListener;

import java.util.List;

/**
 * 处理监护人绑定家庭的响应
 */
final class FamilyBindCallback implements ResponseCallback {
    private String key;
    private SessionListener callback;
    private String packageName;

    FamilyBindCallback(String key, SessionListener callback, String packageName) {
        this.key = key;
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            List<FamilyInfo> memberList = ResponseParser.parseMembers(responseData, key);
            if (memberList == null || memberList.size() == 0) {
                callback.onBound(null);
                return;
            }
            // When the list is non-empty but no member matches, the loop ends without any listener
            // call, so the caller hears nothing.
            for (FamilyInfo member : memberList) {
                if (!packageName.equals(member.getFamilyId()))
                    continue;
                callback.onBound(member);
                break;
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
