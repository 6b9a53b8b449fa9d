/*
 * Resolves a bound family from locally stored members first and falls back to the server. onLoaded
 * reports the first member whose family id equals name. If none matches, or the list is null or
 * empty, it hands the same owner, packageName, name and listener to
 * FamilyManager.fetchFamilyBinding so the lookup continues remotely.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.store.FamilyListCallback;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.listener.SessionListener;

import java.util.List;

/**
 * 处理监护人绑定家庭的回调
 * 从本地数据库获取已绑定的家庭列表并通知结果
 */
final class FamilyBindListCallback implements FamilyListCallback {
    private String packageName;
    private String name;
    private SessionListener callback;
    private FamilyManager owner;

    FamilyBindListCallback(FamilyManager owner, String packageName, String name, SessionListener callback) {
        this.owner = owner;
        this.packageName = packageName;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(List<FamilyInfo> memberList) {
        // 如果家庭成员列表不为空，则获取绑定家庭
        if (memberList != null && memberList.size() != 0) {
            // Records whether the loop hit a match, because break leaves no trace after the loop
            // and the remote fallback must run only on a miss.
            boolean isFound = false;
            for (FamilyInfo member : memberList) {
                if (name.equals(member.getFamilyId())) {
                    // 刷新绑定家庭
                    isFound = true;
                    callback.onBound(member);
                    break;
                }
            }
            // 从本地数据库获取绑定家庭失败，则远程获取
            if (!isFound) {
                FamilyManager.fetchFamilyBinding(owner, packageName, name, callback);
            }
        } else {
            // 从本地数据库获取绑定家庭失败，则远程获取
            FamilyManager.fetchFamilyBinding(owner, packageName, name, callback);
        }
    }
}
