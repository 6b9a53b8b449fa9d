package blocker.com.alterel.security.callblock.database;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.lookup.CallerInfo2;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.numbers.NumberMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

final class CallLogSyncCallback implements CallBlockListener {
    private final CallLogSyncTask owner;
    private final HashMap cachedCalls;
    private final Set whitelist;

    CallLogSyncCallback(CallLogSyncTask callLogSyncTask, HashMap hashMap, Set set) {
        this.owner = callLogSyncTask;
        this.cachedCalls = hashMap;
        this.whitelist = set;
    }

    @Override
    public final void reload() {
        if (owner.listener != null) {
            owner.listener.onStart();
        }
    }

    @Override
    public final void updateRecords(List<CallerInfo2> callerInfo2List) {
        if (callerInfo2List != null && !callerInfo2List.isEmpty()) {
            List<CallItemInfo> arrayList = new ArrayList<>();
            for (CallerInfo2 callerInfo2 : callerInfo2List) {
                String str = callerInfo2.number;
                CallerInfo info = CallerInfo.builder().setNumber(str).build();
                if (info.parseNumber() != null) {
                    String markStr = null;
                    boolean matchesAny = NumberMatcher.matchesAny(str, this.whitelist);
                    int callCount = 0;
                    int autoIntercept = 0;
                    long timeStamp;
                    int callType;
                    int numberType;
                    String name;
                    String area;
                    int markType;
                    int callTime;
                    if (this.cachedCalls != null && this.cachedCalls.containsKey(str)) {
                        // Keep the user's stored marks for numbers already in the log
                        CallItemInfo callItemInfo = (CallItemInfo) this.cachedCalls.get(str);
                        markType = callItemInfo.markType;
                        markStr = callItemInfo.markStr;
                        name = callItemInfo.name;
                        timeStamp = callerInfo2.timestamp;
                        callType = callerInfo2.count;
                        area = callItemInfo.location;
                        callTime = callerInfo2.level;
                        numberType = callItemInfo.numberType;
                        callCount = callItemInfo.callCount;
                        autoIntercept = callItemInfo.markAutoIntercept;
                    } else {
                        name = callerInfo2.formatted;
                        timeStamp = callerInfo2.timestamp;
                        callType = callerInfo2.count;
                        callTime = callerInfo2.level;
                        numberType = info.isSpamFlagged ? 4 : 0;
                        markType = -1;
                        area = null;
                    }
                    name = name == null ? "" : name;
                    markStr = markStr == null ? "" : markStr;
                    area = area == null ? "" : area;
                    arrayList.add(new CallItemInfo(str, name, markType, markStr, area, timeStamp, callType, callTime, numberType, callCount, matchesAny, 0, autoIntercept, 0));
                }
            }
            if (arrayList.size() > 0) {
                if (owner.listener != null) {
                    owner.listener.onBatch(arrayList);
                }
                CallLogDataStore.getInstance();
                CallLogDataStore.insertCalls(arrayList);
            }
            CallLogSyncThread.setDataDirty(false);
        }
    }

    @Override
    public final void clear() {
        if (owner.listener != null) {
            owner.listener.onFinish();
        }
    }
}
