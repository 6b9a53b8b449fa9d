/*
 * Applies a nickname change locally once the server accepts it. On code 0 the stored action picks
 * the target: 1 updates a family member's nickname and 2 updates a guardian's. Both are keyed by
 * packageName and key, with value as the new name, and then the ProgressCallback gets onStart.
 * Errors and non-zero codes go to onProgress.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.listener.ProgressCallback;

/**
 * 服务器响应回调处理
 */
final class ProgressActionCallback implements ResponseCallback {
    private String packageName;
    private String key;
    private String value;
    /**
     * Only 1 and 2 change storage, and any other value skips the update but still reports onStart.
     */
    private int action;
    private ProgressCallback callback;

    ProgressActionCallback(FamilyManager owner, String packageName, String key, String value, int action, ProgressCallback callback) {
        this.packageName = packageName;
        this.key = key;
        this.value = value;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            // 本地更新别名
            FamilyDataManager familyDataManager;
            String historyNumber = this.packageName;
            String select = this.key;
            String operation = this.value;
            int view = this.action;
            if (view == 1) {
                familyDataManager = FamilyDataManager.getInstance();
                familyDataManager.updateMemberNickname(historyNumber, select, operation);
            } else if (view == 2) {
                familyDataManager = FamilyDataManager.getInstance();
                familyDataManager.updateGuardianNickname(historyNumber, select, operation);
            }
            // onStart fires after the local write, whether the action was 1, 2 or neither.
            callback.onStart();
        } else {
            callback.onProgress(result.getCode(), result.getMsg());
        }
    }

    @Override
    public final void onError(int code, String message) {
        callback.onProgress(code, message);
    }
}
