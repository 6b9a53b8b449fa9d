/*
 * Fills the held FamilyGuardInfo with the guardian list loaded from storage and hands that same
 * object to the FamilyListener's onSuccess.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.store.GuardianListCallback;
import blocker.ks.cm.antivirus.family.model.FamilyGuardInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;
import blocker.ks.cm.antivirus.family.listener.FamilyListener;

import java.util.List;

/**
 * 处理被守护人绑定网络监护人的回调
 */
final class FamilyGuardLoadCallback implements GuardianListCallback {
    private FamilyListener listener;
    private FamilyGuardInfo guardInfo;

    FamilyGuardLoadCallback(FamilyGuardInfo guardInfo, FamilyListener listener) {
        this.guardInfo = guardInfo;
        this.listener = listener;
    }

    @Override
    public final void onLoaded(List<GuardianInfo> guardianList) {
        // The list is stored as given, so a null or empty load reaches the listener unchanged.
        guardInfo.setGuardians(guardianList);
        // 通知已绑定网络监护人用户列表
        listener.onSuccess(guardInfo);
    }
}
