/*
 * Decides whether the do-not-disturb feature should hang up an incoming number, and returns true
 * when it did. It asks DndManager whether a mode is active and looks up the caller. It then lets
 * DndManager apply the current mode's rules. On a block it ends the call and stores a detail
 * record later, once the cloud tag lookup answers.
 */
package blocker.antivirus.dnd;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.CloudTagQuery;
import blocker.com.alterel.security.callblock.cloud.TagCallback;
import blocker.com.alterel.security.callblock.config.CallRules;
import blocker.com.alterel.security.callblock.controller.CallBlockHelper;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;

public final class CallFilter {

    /**
     * @param rawNumber 来电号码
     * @return 是否拦截
     * */
    public static boolean filterCall(String rawNumber) {
        long startTime = System.currentTimeMillis();
        boolean blockedResult = false;
        if(rawNumber == null || TextUtils.isEmpty(rawNumber)) {
            AntiharassLogger.logInfo("DND", "号码为空");
        } else if(!DndManagerHolder.instance.isDndActive()) {
            AntiharassLogger.logInfo("DND", "防打扰开关没开或者目前不是防打扰场景");
        } else {
            //查询电话属性
            CallerInfo callerInfo = CallBlockHelper.lookupCallerInfo(
                    AntiharassApplication.getContext(), rawNumber);
            boolean blocked = CallBlockHelper.isBlocked(callerInfo);
            // A caller judged blocked is named by its display name and any other caller by its
            // number; an empty result is hung up at once and no record is kept.
            final String name = blocked ? callerInfo.displayName : callerInfo.number;
            //空号码，不通知并直接挂断拦截
            if (TextUtils.isEmpty(name)) {
                AntiharassLogger.logInfo("DND", "空号码，直接拦掉");
                CallRules.endCall(CallBlockManager.getInstanceContext());
                blockedResult = true;
            } else {
                final DndManager manager = DndManagerHolder.instance;
                blockedResult = manager.handleIncomingCall(blocked, name);
                if (blockedResult) {
                    CallRules.endCall(CallBlockManager.getInstanceContext());
                    // The record is written inside the callback, so it can appear after this
                    // method has returned. It is stamped with startTime, taken on entry, and a
                    // null tag leaves the record's tag unset.
                    CloudTagQuery.queryTag(rawNumber, new TagCallback() {
                        @Override
                        public void onTag(String tag) {
                            DndDetailInfo detailItem = new DndDetailInfo();
                            detailItem.setTitle(name);
                            detailItem.setContent("1");
                            if (tag != null) {
                                detailItem.setCallTag(tag);
                            }
                            detailItem.setPkgName("");
                            detailItem.resetGroupType();
                            detailItem.setTime(startTime);
                            manager.addDndDetail(detailItem);
                        }
                    });
                }
            }
        }
        return blockedResult;
    }
}
