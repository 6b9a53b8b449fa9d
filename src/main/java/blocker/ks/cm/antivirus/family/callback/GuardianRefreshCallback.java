/*
 * Updates local state only after a guardian query for packageName. Code 0 stores, as the
 * activation flag, whether the parsed guardian list has at least one entry, and code -101 deletes
 * that user's stored guardians and clears local data. Every other code and every transport error
 * is dropped without notifying anyone.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;

import java.util.List;

final class GuardianRefreshCallback implements ResponseCallback {
    private FamilyManager manager;
    private String packageName;

    GuardianRefreshCallback(FamilyManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            List<GuardianInfo> guardianList = ResponseParser.parseFamilyMembers(responseData, this.packageName);
            // A null list stores false, the same as an empty one.
            FamilyManager.saveActivation(this.packageName, guardianList != null && guardianList.size() > 0);
        } else if (result.getCode() == -101) {
            FamilyDataManager.getInstance().removeGuardiansByUser(this.packageName);
            FamilyManager.clearLocalData(this.packageName);
        }
    }

    @Override
    public final void onError(int code, String message) {
    }
}
