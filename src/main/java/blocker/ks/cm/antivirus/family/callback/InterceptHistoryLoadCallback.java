/*
 * Serves intercept history from storage first and then asks the server for more. onLoaded delivers
 * the local messages to the ActionCallback's onSuccess and works out a start time. It then passes
 * the same list object, that time, page 0 and page size 1000 to
 * FamilyManager.fetchInterceptHistory.
 */
package blocker.ks.cm.antivirus.family.callback;

import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.store.MemberListCallback;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.InterceptHistoryList;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;
import blocker.ks.cm.antivirus.family.listener.ActionCallback;

import java.util.List;

/**
 * 拦截历史记录加载结果回调
 */
final class InterceptHistoryLoadCallback implements MemberListCallback {
    private String packageName;
    private String key;
    private ActionCallback request;
    private int pageIndex;
    private int pageSize;
    private FamilyManager owner;

    InterceptHistoryLoadCallback(FamilyManager owner, ActionCallback request, String packageName, String key) {
        this.owner = owner;
        this.request = request;
        this.packageName = packageName;
        this.key = key;
        this.pageIndex = 0;
        this.pageSize = 1000;
    }

    @Override
    public final void onLoaded(List<InterceptMessage> localMessages) {
        long familyTime = 0;
        InterceptHistoryList fraudList = new InterceptHistoryList();
        // With a null load the list keeps its defaults and is still delivered, so every load
        // produces an onSuccess call.
        if (localMessages != null) {
            fraudList.setTotalNum(localMessages.size());
            fraudList.setMessages(localMessages);
        }
        request.onSuccess(fraudList);
        // 本地有记录时取第一条记录的时间，否则取对应家庭的时间
        if (localMessages != null && localMessages.size() > 0) {
            familyTime = localMessages.get(0).getMessageTime();
        } else {
            List<FamilyInfo> memberList = FamilyDataManager.getInstance().getMembers(packageName);
            for (FamilyInfo member : memberList) {
                if (member.getFamilyId() == null) {
                    continue;
                }
                if (!member.getFamilyId().equals(key)) {
                    continue;
                }
                familyTime = member.getBindTime();
                break;
            }
        }
        FamilyManager.fetchInterceptHistory(owner, fraudList, packageName, familyTime, key, pageIndex, pageSize, request);
    }
}
