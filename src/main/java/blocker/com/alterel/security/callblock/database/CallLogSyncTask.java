/*
 * Runs one call log import on whichever thread calls run. It reads the newest stored timestamp as
 * the cutoff and loads stored calls by number and the blocked-number set. It then calls
 * migrateCallLogs with a CallLogSyncCallback wired to this task's listener. fullSync is passed as
 * noBatching, so a full sync delivers a single batch.
 */
package blocker.com.alterel.security.callblock.database;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.numbers.NumberMatcher;

import java.util.HashMap;
import java.util.Set;

final class CallLogSyncTask implements Runnable {
    private boolean fullSync;
    final CallLogSyncListener listener;

    CallLogSyncTask(boolean z, CallLogSyncListener callLogSyncListener) {
        this.fullSync = z;
        this.listener = callLogSyncListener;
    }

    @Override
    public final void run() {
        CallLogDataStore.getInstance();
        // This is 0 when the store is empty, which makes the migrator fall back to its default
        // window.
        long latestTimestamp = CallLogDataStore.getLatestTimestamp();
        CallLogDataStore.getInstance();
        HashMap recentCallMap = CallLogDataStore.getRecentCallMap();
        Set blockedNumbers = NumberMatcher.getBlockedNumbers();
        CallLogMigrator.migrateCallLogs(AntiharassApplication.getContext(), latestTimestamp, fullSync,
                new CallLogSyncCallback(this, recentCallMap, blockedNumbers));
    }
}
