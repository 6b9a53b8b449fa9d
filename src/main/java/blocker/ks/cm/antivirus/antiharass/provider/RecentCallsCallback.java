/*
 * Merges each call-log sync batch into the recent-call cache. Entries with the same number are
 * replaced, the list is sorted newest first and saved back, and the first two are shown to the
 * listener. Lookups are then scheduled in LOAD_AFTER_SYNC mode, and onFinish asks the listener to
 * refresh.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.callblock.database.CallLogSyncListener;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleCallItemsListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 同步通话记录时的回调方法
 */
final class RecentCallsCallback implements CallLogSyncListener {

    private SimpleCallItemsListener listener;

    RecentCallsCallback(SimpleCallItemsListener _listener) {
        listener = _listener;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onBatch(List<CallItemInfo> addedCalls) {

        // Index and snapshot come from the same cache, so found refers to an object that remove
        // can match in the snapshot.
        final HashMap<String, CallItemInfo> index = CallBlockListManager.buildCallIndex();
        final List<CallItemInfo> updatedCalls = CallBlockListManager.snapshotRecentCalls();

        // The index is not updated inside the loop, so two entries with the same number in one
        // batch both stay in the list.
        for (CallItemInfo call : addedCalls) {
            final CallItemInfo found = index.get(call.number);
            if (found != null) {
                // Deleting the old item
                updatedCalls.remove(found);
            }

            // Inserting the new item
            updatedCalls.add(0, call);

        }

        // Inserting at index 0 only places items for now; this sort sets the final newest-first
        // order.
        Collections.sort(updatedCalls, new CallRecencyComparator());


        CallBlockListManager.setRecentCalls(updatedCalls);
        if(updatedCalls.size()<=2){
            listener.onCallsLoaded(updatedCalls);
        }else{
            listener.onCallsLoaded(updatedCalls.subList(0, 2));
        }

        // The whole merged list is scheduled, not just the batch, but only the first
        // LOAD_AFTER_SYNC round reaches the cloud until resetQueued is called.
        CallBlockListManager.scheduleLoad(updatedCalls, listener,
                CloudLookupTask.LOAD_AFTER_SYNC);
    }

    @Override
    public final void onFinish() {
        listener.onRefresh();
    }
}
