/*
 * Turns batches of CallerInfo2 records from CallLogMigrator into CallItemInfo rows, stores them
 * through CallLogDataStore and reports progress to the owning task's listener. reload,
 * updateRecords and clear map to onStart, onBatch and onFinish. For a number already stored, the
 * stored marks and counters are kept, and only the time, type and duration come from the new
 * record.
 */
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
    /**
     * Maps each number to its stored CallItemInfo, taken from CallLogDataStore.getRecentCallMap.
     * It may be null, in which case every number is treated as new.
     */
    private final HashMap cachedCalls;
    /**
     * Holds the set that CallLogSyncTask gets from NumberMatcher.getBlockedNumbers. A match sets
     * the blocked flag of the item built for that number.
     */
    private final Set whitelist;

    CallLogSyncCallback(CallLogSyncTask callLogSyncTask, HashMap cachedCalls, Set whitelist) {
        this.owner = callLogSyncTask;
        this.cachedCalls = cachedCalls;
        this.whitelist = whitelist;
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
            List<CallItemInfo> calls = new ArrayList<>();
            for (CallerInfo2 callerInfo2 : callerInfo2List) {
                String number = callerInfo2.number;
                CallerInfo info = CallerInfo.builder().setNumber(number).build();
                // Records whose number CallerInfo cannot parse are dropped from the batch.
                if (info.parseNumber() != null) {
                    String markStr = null;
                    boolean matchesAny = NumberMatcher.matchesAny(number, this.whitelist);
                    int callCount = 0;
                    int autoIntercept = 0;
                    long timeStamp;
                    int callType;
                    int numberType;
                    String name;
                    String area;
                    int markType;
                    int callTime;
                    if (this.cachedCalls != null && this.cachedCalls.containsKey(number)) {
                        // Keep the user's stored marks for numbers already in the log
                        CallItemInfo callItemInfo = (CallItemInfo) this.cachedCalls.get(number);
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
                        // New numbers start with markType -1, a call count and auto-intercept of
                        // 0, and number type 4 when CallerInfo flags them as spam, otherwise 0.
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
                    // Arguments follow readCallItem's column order: the blocked match becomes
                    // is_block, and mark_from and delete_flag are written as 0.
                    calls.add(new CallItemInfo(number, name, markType, markStr, area, timeStamp, callType, callTime, numberType, callCount, matchesAny, 0, autoIntercept, 0));
                }
            }
            if (calls.size() > 0) {
                if (owner.listener != null) {
                    // The listener sees the batch before it is written to the store.
                    owner.listener.onBatch(calls);
                }
                CallLogDataStore.getInstance();
                CallLogDataStore.insertCalls(calls);
            }
            // Runs after any non-empty input batch, even when every record was dropped, and clears
            // the dirty flag kept by CallLogSyncThread.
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
