/*
 * Holds the in-memory list of recent calls and starts the background work that fills it in.
 * refresh runs LoadRecentTask on the shared executor. scheduleLoad starts the offline location and
 * cloud lookup tasks side by side on the same calls. saveLabel queues label writes on the
 * AddViewThread handler. The cache accessors are synchronized on the class and copy lists in and
 * out, so callers work on copies. The two queued flags let each cloud lookup mode launch its
 * network round only once until resetQueued clears them.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.executor.AppExecutors;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleCallItemsListener;
import blocker.ks.cm.antivirus.antiharass.panel.AddViewThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public final class CallBlockListManager {

    private static ArrayList<CallItemInfo> recentCalls = new ArrayList<CallItemInfo>();
    /**
     * Set by CloudLookupTask when a LOAD_ONCE cloud round is started, and blocks further LOAD_ONCE
     * rounds.
     */
    static boolean queuedFirst = false;
    /**
     * Same as queuedFirst, but for LOAD_AFTER_SYNC rounds.
     */
    static boolean queuedSecond = false;

    public static void resetQueued() {
        queuedSecond = false;
        queuedFirst = false;
    }

    /**
     * 刷新最近通话记录
     */
    public static void refresh(SimpleCallItemsListener listener) {
        runInBackground(new LoadRecentTask(listener));
    }

    /**
     * 获取最近通话记录的副本
     */
    static synchronized List<CallItemInfo> snapshotRecentCalls() {
        return new ArrayList<CallItemInfo>(recentCalls);
    }

    /**
     * 更新最新通话记录缓存
     */
    static synchronized void setRecentCalls(List<CallItemInfo> updatedCalls) {
        recentCalls = new ArrayList<CallItemInfo>(updatedCalls);
    }

    /**
     * 创建一个最近通话记录索引
     * @return HashMap 电话号码和最近通话简略信息
     */
    static synchronized HashMap<String, CallItemInfo> buildCallIndex() {
        final HashMap<String, CallItemInfo> index = new HashMap<String, CallItemInfo>();
        if (recentCalls.size() > 0) {
            for (CallItemInfo info : recentCalls) {
                // If a number appears twice, the later entry in the list replaces the earlier one
                // in the map.
                index.put(info.number, info);
            }
        }
        return index;
    }

    /***
     * 在后台启动归属地查询和云端查询
     */
    static void scheduleLoad(final List<CallItemInfo> calls, final SimpleCallItemsListener listener,
                                    final int mode) {
        // Both tasks receive the same CallItemInfo objects and may set location on them
        // concurrently.
        runInBackground(new LocationLookupTask(calls, listener));
        runInBackground(new CloudLookupTask(calls, listener, mode));
    }


    static void saveLabel(String number, String labelText) {
        // Label writes run one at a time on that handler's thread, in posting order.
        AddViewThread.getHandler().post(new SaveLabelTask(number, labelText));
    }

    /**
     * 添加到线程池中
     */
    private static void runInBackground(Runnable runnable) {
        final Executor executor = AppExecutors.getDefaultExecutor();
        executor.execute(runnable);
    }
}
