/*
 * Loads the locally cached active calls, drops the placeholder number and stores the result as the
 * recent-call cache. It shows the first two calls to the listener, then starts the location and
 * cloud lookups on all of them. Finally it starts a call-log sync thread whose batches arrive at
 * RecentCallsCallback. The listener must be non-null whenever calls are found.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.database.CallLogSyncThread;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleCallItemsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程任务：获取最近的通话记录的详细信息列表
 */
final class LoadRecentTask implements Runnable {
    private SimpleCallItemsListener listener;

    LoadRecentTask(SimpleCallItemsListener _listener) {
        listener = _listener;
    }

    @Override
    public final void run() {

        CallLogDataStore.getInstance();
        // First, get locally cached call items
        List<CallItemInfo> phoneCallItems = CallLogDataStore.getActiveCalls();

        List<CallItemInfo> items = new ArrayList<CallItemInfo>();

        boolean empty;

        if (phoneCallItems != null && phoneCallItems.size() > 0) {
            for (CallItemInfo item : phoneCallItems) {
                if (!item.number.equals("0000000000")) { //省略未知号码
                    items.add(item);
                }
            }
        }

        // The cache is replaced even when the list is empty, which clears entries from an earlier
        // load.
        CallBlockListManager.setRecentCalls(items);

        empty = items.isEmpty();
        if (!empty) {
            // At most two calls are shown in store order, so with 5 calls only items 0 and 1 are
            // passed.
            if(items.size()<=2){
                listener.onCallsLoaded(items);
            }else{
                listener.onCallsLoaded(items.subList(0,2));
            }
            listener.onRefresh();
        }

        // With no calls, no lookups are scheduled and the request is marked finished. The sync
        // thread below still always starts.
        if (!empty) {
            // Start background lookup
            CallBlockListManager.scheduleLoad(items, listener, CloudLookupTask.LOAD_ONCE);
        } else {
            RequestCounter.markFinished();
        }
        // 启动通话记录同步线程
        CallLogSyncThread.createSyncThread(new RecentCallsCallback(listener), true).start();

    }
}
