/*
 * Callbacks for one call log sync: its start, each converted batch, and its end.
 */
package blocker.com.alterel.security.callblock.database;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

import java.util.List;

public interface CallLogSyncListener {
    void onBatch(List<CallItemInfo> list);

    void onFinish();

    void onStart();
}
