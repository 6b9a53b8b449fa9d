/*
 * Places the family list loaded from storage into the held GuardianGuardInfo and passes that same
 * object to the ActionListener's onSuccess without filtering, so a null or empty list is delivered
 * as is.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.store.FamilyListCallback;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianGuardInfo;
import blocker.ks.cm.antivirus.family.listener.ActionListener;

import java.util.List;

/**
 * 处理监护用户家庭列表的回调
 */
final class GuardianFamilyListCallback implements FamilyListCallback {
    private GuardianGuardInfo guardInfo;
    private ActionListener listener;

    GuardianFamilyListCallback(GuardianGuardInfo guardInfo, ActionListener listener) {
        this.guardInfo = guardInfo;
        this.listener = listener;
    }

    @Override
    public final void onLoaded(List<FamilyInfo> familyList) {
        guardInfo.setFamilyInfos(familyList);
        listener.onSuccess(guardInfo);
    }
}
