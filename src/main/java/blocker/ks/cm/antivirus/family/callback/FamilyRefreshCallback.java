/*
 * Refreshes only local state after a member query for packageName. On code 0 it stores whether the
 * parsed member list is non-empty as the activation flag, and on code -100 it deletes that user's
 * stored members and clears local data. Other codes and transport errors are ignored, and no
 * listener is notified.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;

import java.util.List;

final class FamilyRefreshCallback implements ResponseCallback {
    private FamilyManager manager;
    private String packageName;

    FamilyRefreshCallback(FamilyManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            List<FamilyInfo> memberList = ResponseParser.parseMembers(responseData, this.packageName);
            // A null list counts as empty and stores false.
            FamilyManager.saveActivation(this.packageName, memberList != null && memberList.size() > 0);
        } else if (result.getCode() == -100) {
            FamilyDataManager.getInstance().removeMembersByUser(this.packageName);
            FamilyManager.clearLocalData(this.packageName);
        }
    }

    @Override
    public final void onError(int code, String message) {
    }
}
