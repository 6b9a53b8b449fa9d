/*
 * Reconciles stored family entries with the list the server returns for packageName. On code 0 it
 * parses the family list, stores the activation flag, and adds, updates and removes members by
 * comparing them against the cached GuardianGuardInfo. It then reports a new GuardianGuardInfo
 * holding packageName and the server list through the listener's onFailure method. On a non-zero
 * code, -100 first deletes this user's members and clears local data, and then the listener
 * receives onResult.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.api.ApiResult;
import blocker.ks.cm.antivirus.family.api.ResponseCallback;
import blocker.ks.cm.antivirus.family.api.ResponseParser;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianGuardInfo;
import blocker.ks.cm.antivirus.family.listener.ActionListener;

import java.util.List;

/**
 * 监护人列表
 */
final class GuardianFamilySyncCallback implements ResponseCallback {
    private String packageName;
    private GuardianGuardInfo guardInfo;
    private ActionListener listener;
    private FamilyManager manager;

    GuardianFamilySyncCallback(FamilyManager manager, String packageName, GuardianGuardInfo guardInfo, ActionListener listener) {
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
            List<FamilyInfo> familyInfoList = ResponseParser.parseMembers(responseData, packageName);
            FamilyManager.saveActivation(packageName, familyInfoList != null && familyInfoList.size() > 0);
            GuardianGuardInfo guardInfo = this.guardInfo;
            // The first branch needs both an empty reply and stored members. An empty reply with
            // nothing stored falls to the next branch, whose null check makes it a no-op.
            if ((familyInfoList == null || familyInfoList.isEmpty()) && guardInfo.hasMembers()) {
                // 服务器返回的家庭列表为空，删除本地保存的家庭信息
                FamilyDataManager.getInstance().removeMembersByUser(guardInfo.getGuardianId());
            } else if (!guardInfo.hasMembers()) {
                // 本地无保存的家庭信息
                familyDataManager2 = FamilyDataManager.getInstance();
                if (familyInfoList != null) {
                    for (FamilyInfo newMemberInfo : familyInfoList) {
                        // 存储到本地
                        familyDataManager2.addMember(newMemberInfo);
                    }
                }
            } else {
                // Reaching this branch means stored members exist and the server list is non-null
                // and non-empty, so no null check is needed before iterating.
                for (FamilyInfo newMemberInfo : familyInfoList) {
                    // Families unknown to containsFamily are added, known ones failing
                    // containsExactFamily are updated, and exact matches are skipped.
                    if (!guardInfo.containsFamily(newMemberInfo)) {
                        // 本地未保存的家庭信息，将其保存本地
                        FamilyDataManager.getInstance().addMember(newMemberInfo);
                    } else if (!guardInfo.containsExactFamily(newMemberInfo)) {
                        // 更新本地对应的家庭信息
                        FamilyDataManager.getInstance().updateMember(newMemberInfo);
                    }
                }
                // Stored families that subtractFamilies returns against the server list are
                // removed after the add and update pass.
                List<FamilyInfo> cancelMemberInfos = guardInfo.subtractFamilies(familyInfoList);
                if (!cancelMemberInfos.isEmpty()) {
                    for (int i = 0; i < cancelMemberInfos.size(); i++) {
                        // 删除已取消绑定的用户
                        FamilyDataManager.getInstance().removeMember(cancelMemberInfos.get(i));
                    }
                }
            }
            GuardianGuardInfo updatedInfo = new GuardianGuardInfo();
            updatedInfo.setGuardianId(packageName);
            updatedInfo.setFamilyInfos(familyInfoList);
            listener.onFailure(updatedInfo);
        } else {
            // Here the cleanup runs before the listener is notified, whereas the guardian sync
            // notifies first.
            if (result.getCode() == -100) {
                FamilyDataManager.getInstance().removeMembersByUser(packageName);
                // 清除本地数据
                FamilyManager.clearLocalData(packageName);
            }
            listener.onResult(result.getCode(), result.getMsg());
        }
    }

    @Override
    public final void onError(int code, String message) {
        listener.onResult(code, message);
    }
}
