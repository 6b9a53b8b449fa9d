/*
 * Turns a server reply into a ValueCallback result. On code 0 the parsed status flag is delivered
 * as an int, and a flag of 1 first clears local data for packageName. Failures deliver only the
 * message string through the other onValue overload, so the code is not passed on.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.listener.ValueCallback;

final class RoleValueCallback implements ResponseCallback {
    private String packageName;
    private ValueCallback callback;
    private FamilyManager manager;

    RoleValueCallback(FamilyManager manager, String packageName, ValueCallback callback) {
        this.manager = manager;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult response = ResponseParser.parseResult(responseData);
        if (response.getCode() == 0) {
            int id = ResponseParser.parseStatusFlag(responseData);
            if (id == 1) {
                // 清除本地数据
                FamilyManager.clearLocalData(packageName);
            }
            // Any flag other than 1 is passed through without touching local data.
            callback.onValue(id);
        } else {
            callback.onValue(response.getMsg());
        }
    }

    @Override
    public final void onError(int code, String message) {
        callback.onValue(message);
    }
}
