/*
 * Fills in a location from the offline lookup for calls that have none. It works on a copy of the
 * list but changes the shared CallItemInfo objects in place, and queues a saveLabel for each one
 * it sets. It reports all changed calls to the listener in a single call.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleCallItemsListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 线程任务：查找有变化的通话记录的归属地
 */
final class LocationLookupTask implements Runnable {
    private List calls;
    private SimpleCallItemsListener listener;

    LocationLookupTask(List calls_, SimpleCallItemsListener listener_) {
        calls = calls_;
        listener = listener_;
    }

    @Override
    public final void run() {

        final List calls = new ArrayList(this.calls); //创建副本
        final List<CallItemInfo> updated = new ArrayList<CallItemInfo>();

        for (Iterator iterator = calls.iterator(); iterator.hasNext(); ) {
            final CallItemInfo call = (CallItemInfo) iterator
                    .next();

            // A location already set, whether by the cloud task or an earlier run, is never
            // overwritten here.
            if (!TextUtils.isEmpty(call.location)) {
                continue;
            }
            // Try offline location lookup
            final String location = CallerLocationUtil.lookupLocation(CallerInfo.builder().setNumber(call.number).build());

            if ("\u4e2d\u56fd".equals(location)) { //只有国家名的归属地不采用
                continue;
            }

            if (TextUtils.isEmpty(location)) {
                continue;
            }

            call.location = location;

            updated.add(call);
            CallBlockListManager.saveLabel(call.number, call.location);

        }

        // A null listener is tolerated; changes are still applied and saved.
        if (!updated.isEmpty() && listener != null) {
            listener.onItemsChanged(updated);
        }
    }
}
