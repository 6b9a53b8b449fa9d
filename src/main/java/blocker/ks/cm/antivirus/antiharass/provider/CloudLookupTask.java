/*
 * Fills in marks and locations for a batch of calls, first from a local caller-info lookup and
 * then, for calls still lacking both, from a cloud query. Calls that gained or already had an
 * attribute are reported to the listener at once. The rest are queried over Wi-Fi one by one, with
 * RequestCounter counting outstanding answers until the round is finished. The mode selects one of
 * the two flags in CallBlockListManager, which lets each mode start a cloud round only once.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.query.CloudQueryHelper;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleCallItemsListener;
import blocker.ks.cm.antivirus.antiharass.components.CallLogUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程任务：获取有变化的通话记录的标记，归属地 获取到的信息写入缓存和CallItemInfo中
 **/
final class CloudLookupTask implements Runnable {
    /**
     * LOAD_ONCE is used by the initial load in LoadRecentTask, and LOAD_AFTER_SYNC by sync batches
     * in RecentCallsCallback.
     */
    static final int LOAD_ONCE = 0;
    static final int LOAD_AFTER_SYNC = 1;

    private List calls;
    private SimpleCallItemsListener listener;
    private int mode;

    CloudLookupTask(List _calls, SimpleCallItemsListener _listener, int _mode) {
        calls = _calls;
        listener = _listener;
        mode = _mode;
    }

    @Override
    public final void run() {
        // Iterates a copy, so changes to the caller's list do not affect this pass; the
        // CallItemInfo objects themselves are shared and changed in place.
        final List calls = new ArrayList(this.calls);
        final List<CallItemInfo> updated = new ArrayList<CallItemInfo>();
        final List<CallItemInfo> hasNoAttribute = new ArrayList<CallItemInfo>();

        // Returns without touching RequestCounter, so its finished state stays as it was.
        if (calls.isEmpty()) {
            return;
        }

        for (int i = 0; i < calls.size(); i++) {
            final CallItemInfo call = (CallItemInfo) calls.get(i);
            boolean hasAttribute = false;

            // A call with a local mark needs no lookup, but it still lands in updated and is
            // reported again below.
            if (!TextUtils.isEmpty(call.markStr)) {
                // Already have attribute
                hasAttribute = true;
            } else { //未查到过标记
                final CallerInfo info = CallLogUtils.queryCallerInfo(call.number);
                if (info != null) {
                    // 如果有云标记，信息保存到CallItemInfo中
                    if (TextUtils.isEmpty(call.markStr) && !TextUtils.isEmpty(info.cloudTagName)) {
                        hasAttribute = true;
                        call.cloudMarkStr = info.cloudTagName;
                    }

                    // 获取到归属地之后保存到CallItemInfo中并更新缓存
                    final String location = info.location;
                    // Only a non-empty location that differs from the current one counts as a
                    // change; the same location leaves the call pending for the cloud.
                    if (!TextUtils.isEmpty(location) && !location.equals(call.location)) {
                        hasAttribute = true;
                        call.location = location;
                        CallBlockListManager.saveLabel(call.number, call.location);
                    }
                }

            }
            // 有变化的记录直接通知，其余的待云端查询
            if (hasAttribute) {
                updated.add(call);
            } else {
                hasNoAttribute.add(call);
            }
        }

        if (!updated.isEmpty() && listener != null) {
            // Changed calls are first removed from the listener and then reported as changed.
            listener.onCallsRemoved(updated);
            listener.onItemsChanged(updated);
        }

        if (!hasNoAttribute.isEmpty()) {

            // A LOAD_ONCE round proceeds only while queuedFirst is false, and a LOAD_AFTER_SYNC
            // round only while queuedSecond is false; other mode values always pass. When it is
            // blocked, no cloud query is made and RequestCounter is not updated.
            if ((mode != LOAD_ONCE || !CallBlockListManager.queuedFirst)
                    && (mode != LOAD_AFTER_SYNC || !CallBlockListManager.queuedSecond)) {
                if (mode == LOAD_ONCE) {
                    CallBlockListManager.queuedFirst = true;
                } else if (mode == LOAD_AFTER_SYNC) {
                    CallBlockListManager.queuedSecond = true;
                }
                // Each pending call below ends in exactly one onRequestDone, either here when it
                // is skipped or later in CloudSearchCallback. For example, 3 pending calls without
                // Wi-Fi give three immediate completions and finish the round.
                RequestCounter.setTotal(hasNoAttribute.size());
                for (int i = 0; i < hasNoAttribute.size(); i++) {
                    final CallItemInfo call = (CallItemInfo) hasNoAttribute.get(i);
                    if (NetworkUtils.isWifiAvailable(AntiharassApplication.getContext())) {
                        // 获取云端标记
                        CloudSearchCallback callback = new CloudSearchCallback(call, listener);
                        PhoneNumber parsedNumber;
                        try {
                            // "CN" is the region assumed for numbers written without a country
                            // code; a number that cannot be parsed is counted as done.
                            parsedNumber = PhoneNumberUtil.getInstance().parse(
                                    call.number, "CN");
                        } catch (NumberParseException e) {
                            RequestCounter.onRequestDone();
                            continue;
                        }
                        new CloudQueryHelper(parsedNumber, call.number).query(callback);
                    } else {
                        RequestCounter.onRequestDone();
                    }
                }
            }
        } else {
            // When nothing needs a cloud query, the round is marked finished directly.
            RequestCounter.markFinished();
        }

    }
}
