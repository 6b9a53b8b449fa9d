package blocker.com.alterel.security.callblock.telfirewall.record;

import blocker.com.alterel.security.callblock.database.CallLogSyncThread;

/**
 * Keeps the mark records (the marks kept with the call log) current: after the user opens the mark
 * page, refresh makes the next call-log sync read them again.
 */
public final class MarkRecordManager {
    private static final MarkRecordManager instance = new MarkRecordManager();

    private MarkRecordManager() {
    }

    public static MarkRecordManager getInstance() {
        return instance;
    }

    public void refresh() {
        CallLogSyncThread.setDataDirty(true);
    }
}
