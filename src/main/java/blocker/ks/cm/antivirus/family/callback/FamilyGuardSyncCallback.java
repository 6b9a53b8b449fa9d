/*
 * Reconciles locally stored guardians with the list the server returns for packageName. On result
 * code 0 it records whether any guardian came back. It then adds, updates or removes stored
 * entries by comparing them against the cached FamilyGuardInfo, and finally reports a fresh
 * FamilyGuardInfo built from the server list through the listener's onFailure method. On a
 * non-zero code the listener gets onResult, and code -101 also wipes this user's guardians and
 * local data.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.model.FamilyGuardInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;
import blocker.ks.cm.antivirus.family.listener.FamilyListener;

import java.util.List;

final class FamilyGuardSyncCallback implements ResponseCallback {
    private String packageName;
    private FamilyGuardInfo guardInfo;
    private FamilyListener listener;
    private FamilyManager manager;

    FamilyGuardSyncCallback(FamilyManager manager, String packageName, FamilyGuardInfo guardInfo, FamilyListener listener) {
        this.manager = manager;
        this.packageName = packageName;
        this.guardInfo = guardInfo;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(String responseData) {
        ApiResult result = ResponseParser.parseResult(responseData);
        if (result.getCode() == 0) {
            FamilyDataManager familyDataManager2 = null;
            List<GuardianInfo> guardianInfoList = ResponseParser.parseFamilyMembers(responseData, packageName);
            // Activation is true only when the parsed list is non-null with at least one entry, so
            // a null or empty reply stores false.
            FamilyManager.saveActivation(packageName, guardianInfoList != null && guardianInfoList.size() > 0);
            FamilyGuardInfo guardInfo = this.guardInfo;
            // With an empty server list and no local members, nothing is written.
            if (guardianInfoList == null || guardianInfoList.isEmpty()) {
                if (guardInfo.hasMembers()) {
                    // 服务器返回的监护人列表为空，删除本地保存的监护人信息
                    FamilyDataManager.getInstance().removeGuardiansByUser(guardInfo.getFamilyId());
                }
            } else if (!guardInfo.hasMembers()) {
                // 本地无保存的监护人信息
                familyDataManager2 = FamilyDataManager.getInstance();
                for (GuardianInfo newGuardianInfo : guardianInfoList) {
                    // 存储到本地
                    familyDataManager2.addGuardian(newGuardianInfo);
                }
            } else {
                for (GuardianInfo newGuardianInfo : guardianInfoList) {
                    // A guardian failing containsGuardian is added, one passing it but failing
                    // containsExactGuardian is updated, and one passing both is left alone.
                    if (!guardInfo.containsGuardian(newGuardianInfo)) {
                        // 保存本地未保存的监护人信息
                        FamilyDataManager.getInstance().addGuardian(newGuardianInfo);
                    } else if (!guardInfo.containsExactGuardian(newGuardianInfo)) {
                        // 更新本地对应的监护人信息
                        FamilyDataManager.getInstance().updateGuardian(newGuardianInfo);
                    }
                }
                // Entries that subtractGuardians returns for the cached info against the server
                // list are deleted one by one after the add and update pass.
                List<GuardianInfo> removedGuardians = guardInfo.subtractGuardians(guardianInfoList);
                if (!removedGuardians.isEmpty()) {
                    for (int i = 0; i < removedGuardians.size(); i++) {
                        // 删除用户
                        FamilyDataManager.getInstance().removeGuardian(removedGuardians.get(i));
                    }
                }
            }
            // The reported object is built from the server list rather than the cached guardInfo,
            // so the listener sees the server's guardians with packageName as the family id.
            FamilyGuardInfo responseGuardInfo = new FamilyGuardInfo();
            responseGuardInfo.setFamilyId(packageName);
            responseGuardInfo.setGuardians(guardianInfoList);
            listener.onFailure(responseGuardInfo);
        } else {
            listener.onResult(result.getCode(), result.getMsg());
            // The listener is told first, and the cleanup for -101 runs after it.
            if (result.getCode() == -101) {
                // 删除用户
                FamilyDataManager.getInstance().removeGuardiansByUser(packageName);
                // 清除本地数据
                FamilyManager.clearLocalData(packageName);
            }
        }
    }

    @Override
    public final void onError(int code, String message) {
        listener.onResult(code, message);
    }
}
