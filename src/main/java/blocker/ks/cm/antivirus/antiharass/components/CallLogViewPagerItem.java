/*
 * Shows the phone's call log as a list page, filling in caller tags and locations as it learns
 * them. refresh loads cached calls, then starts a sync thread whose batches are merged into a
 * synchronized data list. The main thread turns that list into view beans in rebuildItems.
 * startInfoUpdate then fills tags and locations from a cache, from cloud queries over Wi-Fi and
 * from a local lookup, and pushes changed rows back through the main handler. A tapped row opens a
 * detail activity whose result is written back into the row and the call store; reset stops the
 * queues and the observer, and reportStatus sends list and update counts.
 */
package blocker.ks.cm.antivirus.antiharass.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.base.FeatureReport;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.SearchCallback;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.database.CallLogSyncListener;
import blocker.com.alterel.security.callblock.database.CallLogSyncThread;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.com.alterel.security.callblock.query.CloudQueryHelper;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.ui.telfirewall.TelFirewallViewBean;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.adapter.CallItemListener;
import blocker.ks.cm.antivirus.antiharass.adapter.CallLogAdapter;
import blocker.ks.cm.antivirus.antiharass.adapter.PositionListener;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.antivirus.antiharass.ui.AntiharassCallDetailActivity;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements CallItemListener so the adapter can hand edited calls back through onCallItemUpdated,
 * which is passed in as `this` when the adapter is built.
 */
public final class CallLogViewPagerItem extends PagerItemBase implements CallItemListener {
    /**
     * Bound to the main looper; all view changes made by background work, including the delayed
     * first rebuild and row updates from info passes, are posted through it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rows the adapter displays. rebuildItems replaces them from the data list on the main thread,
     * and the blacklist pass, info updates, onActivityResult and onCallItemUpdated edit them in
     * place.
     */
    List<CallLogViewPagerItemViewBean> callLogItems = new ArrayList();
    /**
     * Carries the call-log load and both info-update passes of startInfoUpdate off the main
     * thread; reset stops it.
     */
    BackgroundWorker localTaskQueue = new BackgroundWorker();
    /**
     * Used only by saveCallerLocation, so location writes to the store queue apart from loading
     * work.
     */
    private BackgroundWorker cloudTaskQueue = new BackgroundWorker();
    /**
     * Sent as the first value of reportBlockPage on each click: 1 when isFirstEnterInterceptPage
     * returned true at construction, otherwise 2.
     */
    private byte permissionType = (byte) 1;
    /**
     * Built without a looper argument, so it handles messages on the thread that constructs this
     * page; it is the handler given to CallLogObserver.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                // Only message code 2 has an effect: it sets needsRefresh so the next refresh
                // re-applies the blacklist to the current rows instead of reloading.
                case 2:
                    CallLogViewPagerItem.this.needsRefresh = true;
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Created by the first rebuildItems call and reused after that; refresh treats a null or empty
     * adapter as a reason for a full reload.
     */
    CallLogAdapter listAdapter;
    View emptyView;
    ImageView loadingView;
    /**
     * Cloud query successes. Each startInfoUpdate call zeroes it, and reportStatus reads it.
     */
    AtomicInteger cloudUpdateCount = new AtomicInteger(0);
    /**
     * Rows that got a location from the local lookup. Only reset zeroes it, so it adds up across
     * info passes.
     */
    AtomicInteger localUpdateCount = new AtomicInteger(0);
    /**
     * Set by refreshHandler and cleared once the blacklist pass in refresh has run.
     */
    boolean needsRefresh = false;
    private CallLogObserver updateTask;
    private Fragment fragment;
    /**
     * Becomes true when a full load is launched. Before that, refresh also creates and registers
     * the call log observer.
     */
    private boolean started = false;

    public CallLogViewPagerItem(Activity activity, PagerCallback callback, Fragment fragment) {
        super(activity, callback);
        this.fragment = fragment;
        // Example: if isFirstEnterInterceptPage returns false, permissionType becomes 2.
        this.permissionType = !AntiharassSettings.isFirstEnterInterceptPage() ? (byte) 2 : (byte) 1;
    }

    public final short getListSize() {
        // Narrowed to short because reportStatus sends the size as a short.
        return (short) this.callLogItems.size();
    }

    /**
     * Maps the two access checks to a code: 1 both granted, 2 call log only, 3 contacts only, 4
     * neither. The four branches cover every combination, so 0 is only the starting value.
     */
    public final byte getPermission() {
        byte permission = (byte) 0;
        boolean hasContacts = SmsAccessChecker.hasContacts(AntiharassApplication.getContext());
        boolean hasCallLog = CallerLookup2.hasCallLog(AntiharassApplication.getContext());
        if (hasContacts && hasCallLog) {
            permission = (byte) 1;
        } else if (!hasContacts && hasCallLog) {
            permission = (byte) 2;
        } else if (hasContacts && !hasCallLog) {
            permission = (byte) 3;
        } else if (!hasContacts && !hasCallLog) {
            permission = (byte) 4;
        }
        return permission;
    }

    /**
     * Zeroes both counters, unregisters the observer if one was made, and stops both queues; rows,
     * data list and the started flag stay as they are.
     */
    public final void reset() {
        this.cloudUpdateCount.set(0);
        this.localUpdateCount.set(0);
        if (this.updateTask != null) {
            this.updateTask.unregister();
        }
        this.localTaskQueue.stop();
        this.cloudTaskQueue.stop();
    }

    public final void reportStatus() {
        // Counts rows that have a non-empty contact name, e.g. 12 rows of which 5 have names gives
        // 5.
        short namedCount = (short) 0;
        for (CallLogViewPagerItemViewBean callLogViewPagerItemViewBean : this.callLogItems) {
            if (!TextUtils.isEmpty(callLogViewPagerItemViewBean.name)) {
                namedCount++;
            }
        }
        short listSize = getListSize();
        byte permission = getPermission();
        short cloudCount = (short) this.cloudUpdateCount.get();
        short localCount = (short) this.localUpdateCount.get();
        // The first value is 1 when getFirstInCalllogView returns 0, otherwise 2; counts come from
        // the current rows and the two update counters.
        TelFirewallStats.reportPhoneMark((byte) (AntiharassSettings.getFirstInCalllogView() == 0 ? 1 : 2), permission, listSize, namedCount, cloudCount, localCount);
    }

    /**
     * Picks between two paths. When the page has started, the adapter has rows and
     * CallLogSyncThread reports clean data, it only re-applies the blacklist if needsRefresh is
     * set. Otherwise it launches a full load on localTaskQueue. Example: started, 5 rows, data not
     * dirty, needsRefresh true → blacklist pass only; same state but data dirty → full reload.
     */
    public final void refresh() {
        int dataUpToDate = 1;
        int fullReload = 0;
        if (!this.started) {
            // Registered only while started is false, so repeated refresh calls after the first
            // full load do not make a second observer.
            this.updateTask = new CallLogObserver(this.refreshHandler, this.context);
            this.updateTask.register();
        }
        if (CallLogSyncThread.isDataDirty()) {
            dataUpToDate = 0;
        }
        // A full reload is forced before the first load, while no adapter exists, or when the
        // adapter holds no rows.
        if (!this.started || this.listAdapter == null || this.listAdapter.getCount() <= 0) {
            fullReload = 1;
        }
        if (fullReload == 0 && dataUpToDate != 0) {
            if (this.needsRefresh && this.context != null && this.callLogItems != null) {
                // Marks every listed number that is in the blacklist as blocked
                List<CallInfo> loadAll = new BlacklistStore(this.context).loadAll();
                for (CallLogViewPagerItemViewBean callLogViewPagerItemViewBean : this.callLogItems) {
                    String number = callLogViewPagerItemViewBean.number;
                    boolean blocked = false;
                    // Numbers must match the blacklist entry's phoneNumber exactly, and only
                    // entries whose type is 1 count; an empty number or an empty blacklist leaves
                    // the row unblocked.
                    if (loadAll != null && loadAll.size() > 0 && !TextUtils.isEmpty(number)) {
                        for (CallInfo callInfo : loadAll) {
                            if (number.equals(callInfo.phoneNumber) && callInfo.type == 1) {
                                blocked = true;
                                break;
                            }
                        }
                    }
                    callLogViewPagerItemViewBean.isBlocked = blocked;
                }
                this.needsRefresh = false;
                if (this.listAdapter != null) {
                    this.listAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        // Set before the load runs, so a second refresh while loading takes the short path if the
        // adapter already has rows.
        this.started = true;
        this.localTaskQueue.post(new Runnable() {
            @Override
            public final void run() {
                CallLogDataStore.getInstance();
                // Cached calls are shown first, before the sync thread reports anything.
                final List<CallItemInfo> activeCalls = CallLogDataStore.getActiveCalls();
                if (activeCalls != null && activeCalls.size() > 0) {
                    AntiharassSettings.markFirstInCalllogView();
                    // Asks for the spinner only when more than 10 cached calls exist; showLoading
                    // itself also requires that no rows are showing yet.
                    if (activeCalls.size() > 10) {
                        CallLogViewPagerItem.this.showLoading();
                    }
                    Vector vector = new Vector();
                    for (CallItemInfo callItemInfo : activeCalls) {
                        // Entries whose number equals this literal are dropped from the displayed
                        // list; the number field is read without a null check.
                        if (!callItemInfo.number.equals("0000000000")) {
                            vector.add(callItemInfo);
                        }
                    }
                    if (CallLogViewPagerItem.this.mainHandler != null && vector.size() > 0) {
                        CallLogViewPagerItem.this.setDataList(vector);
                        // After a 150 ms delay, rebuilds the rows, hides the spinner and starts
                        // the info update. The info update receives activeCalls, including entries
                        // filtered out of the list.
                        CallLogViewPagerItem.this.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                rebuildItems();
                                hideLoading();
                                startInfoUpdate(activeCalls);
                            }
                        }, 150);
                    }
                }
                // The sync thread starts whether or not cached calls were found; onStart shows the
                // spinner.
                CallLogSyncThread.createSyncThread(new CallLogSyncListener() {
                    boolean firstResult = true;

                    @Override
                    public final void onStart() {
                        showLoading();
                    }

                    @Override
                    public final void onBatch(final List<CallItemInfo> list) {
                        // Works on snapshot copies: the map gives the entry currently held for
                        // each number, and the list is edited and then written back whole.
                        HashMap dataMap = getDataMap();
                        Vector dataList = getDataList();
                        for (CallItemInfo callItemInfo : list) {
                            // Example: if number N already sits at index 3, that entry is removed
                            // and the new one is put at index 0; the sort then moves it to its
                            // timestamp position.
                            CallItemInfo callItemInfo2 = (CallItemInfo) dataMap.get(callItemInfo.number);
                            if (callItemInfo2 != null) {
                                dataList.remove(callItemInfo2);
                            }
                            dataList.add(0, callItemInfo);
                            // Newest calls first
                            Collections.sort(dataList, new Comparator<CallItemInfo>() {
                                @Override
                                public final int compare(CallItemInfo callItemInfo, CallItemInfo callItemInfo2) {
                                    if (callItemInfo.timeStamp < callItemInfo2.timeStamp) {
                                        return 1;
                                    }
                                    return callItemInfo.timeStamp == callItemInfo2.timeStamp ? 0 : -1;
                                }
                            });
                        }
                        // The merged list is stored before the post, so the main-thread rebuild
                        // reads it.
                        setDataList(dataList);
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                rebuildItems();
                                // Only the first batch hides the spinner and updates the empty
                                // state; later batches just rebuild.
                                if (firstResult) {
                                    firstResult = false;
                                    hideLoading();
                                    updateEmptyState();
                                }
                                // Each batch starts an info update for its own calls only.
                                startInfoUpdate(list);
                            }
                        });
                    }

                    @Override
                    public final void onFinish() {
                        // Runs even when no batch came, so the empty view appears when there are
                        // no rows.
                        updateEmptyState();
                    }
                }, false).start();
            }
        });
    }

    /**
     * Discards all current rows and builds new beans from the data list. The list copy holds the
     * same CallItemInfo objects that info passes write into, so locations and cloud tags found
     * earlier appear again here.
     */
    private void rebuildItems() {
        // Throws when called off the main thread, since it changes the rows and the adapter behind
        // the list view.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must in ui thread");
        }
        this.callLogItems.clear();
        for (CallItemInfo callItemInfo : getDataList()) {
            CallLogViewPagerItemViewBean callLogViewPagerItemViewBean = new CallLogViewPagerItemViewBean();
            callLogViewPagerItemViewBean.name = callItemInfo.name;
            callLogViewPagerItemViewBean.markStr = callItemInfo.markStr;
            callLogViewPagerItemViewBean.location = callItemInfo.location;
            callLogViewPagerItemViewBean.timeStamp = callItemInfo.timeStamp;
            // userTagName is filled from markStr too, so right after a rebuild the user tag and
            // the mark are the same string.
            callLogViewPagerItemViewBean.userTagName = callItemInfo.markStr;
            callLogViewPagerItemViewBean.number = callItemInfo.number;
            callLogViewPagerItemViewBean.isBlocked = callItemInfo.isBlocked;
            callLogViewPagerItemViewBean.status = callItemInfo.numberType;
            callLogViewPagerItemViewBean.callType = callItemInfo.callType;
            callLogViewPagerItemViewBean.callTime = callItemInfo.callTime;
            callLogViewPagerItemViewBean.tagType = callItemInfo.markAutoIntercept;
            callLogViewPagerItemViewBean.cloudTagName = callItemInfo.cloudMarkStr;
            this.callLogItems.add(callLogViewPagerItemViewBean);
        }
        updateEmptyState();
        // The first call creates the adapter and attaches it to listView; later calls hand it the
        // same list object and notify it.
        if (this.listAdapter == null) {
            this.listAdapter = new CallLogAdapter(this.context, this.activity, this.callLogItems, this);
            this.listView.setAdapter(this.listAdapter);
        } else {
            this.listAdapter.setItems(this.callLogItems);
            this.listAdapter.notifyDataSetChanged();
        }
        // Replaced on each rebuild; the position indexes callLogItems directly.
        this.listAdapter.setPositionListener(new PositionListener() {
            @Override
            public final void onPositionClicked(int position) {
                openCallDetail((CallLogViewPagerItemViewBean) callLogItems.get(position));
            }
        });
    }

    private void hideLoading() {
        // Nothing is posted when the spinner is already hidden.
        if (this.mainHandler != null && this.loadingView != null && this.loadingView.getVisibility() != View.GONE) {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    // Fills in tags and locations, first from caches and the cloud, then from the local location lookup
    private void startInfoUpdate(List<CallItemInfo> calls) {
        // Copied so later changes to the caller's list do not affect this pass.
        final ArrayList<CallItemInfo> cloudCalls = new ArrayList<>(calls);
        // Zeroed at the start of each pass, so reportStatus reports successes counted since the
        // latest pass began.
        this.cloudUpdateCount.set(0);
        // Both passes go to localTaskQueue, this one first.
        this.localTaskQueue.post(new Runnable() {
            @Override
            public final void run() {
                List<CallItemInfo> updated = new ArrayList<>();
                for (final CallItemInfo callItemInfo : cloudCalls) {
                    // The check runs before each item is handled, so rows are pushed in batches of
                    // 11 whenever more than 10 have gathered.
                    if (updated.size() > 10) {
                        postInfoUpdate(updated);
                        updated.clear();
                    }
                    boolean changed = false;
                    // A cached result can set the cloud tag only when the call has no markStr.
                    CallerInfo queryCallerInfo = CallLogUtils.queryCallerInfo(callItemInfo.number);
                    if (queryCallerInfo != null) {
                        if (TextUtils.isEmpty(callItemInfo.markStr) && !TextUtils.isEmpty(queryCallerInfo.cloudTagName)) {
                            callItemInfo.cloudMarkStr = queryCallerInfo.cloudTagName;
                            changed = true;
                        }
                        String location = queryCallerInfo.location;
                        // A location is taken only when it is non-empty and differs from the
                        // current one, and it is then also written to the store.
                        if (!(TextUtils.isEmpty(location) || location.equals(callItemInfo.location))) {
                            callItemInfo.location = location;
                            CallLogViewPagerItem.this.saveCallerLocation(callItemInfo.number, callItemInfo.location);
                            changed = true;
                        }
                    }
                    // A call changed from the cache skips the cloud query.
                    if (changed) {
                        updated.add(callItemInfo);
                        continue;
                    }
                    // Cloud queries run only on Wi-Fi. Numbers are parsed with "CN" as the default
                    // region, and a number that fails to parse is skipped.
                    if (NetworkUtils.isWifiAvailable(AntiharassApplication.getContext())) {
                        PhoneNumber phoneNumber;
                        try {
                            phoneNumber = PhoneNumberUtil.getInstance().parse(callItemInfo.number, "CN");
                        } catch (NumberParseException e) {
                            continue;
                        }
                        new CloudQueryHelper(phoneNumber, callItemInfo.number).query(new SearchCallback() {
                            @Override
                            public final void onSuccess(QuerySearchTask.SearchResponse response, int i) {
                                boolean changed = false;
                                // Every successful response is stored in TagCache under the number
                                // before the fields are checked.
                                TagCache.getInstance().putJson(callItemInfo.number, response.jsonObject);
                                if (TextUtils.isEmpty(callItemInfo.markStr) && response.defaultTags != null && response.defaultTags.size() > 0) {
                                    // Only the first default tag is used, and only when the call
                                    // has no markStr.
                                    callItemInfo.cloudMarkStr = response.defaultTags.get(0).name;
                                    changed = true;
                                }
                                String location = response.location;
                                if (!(TextUtils.isEmpty(location) || location.equals(callItemInfo.location))) {
                                    callItemInfo.location = location;
                                    CallLogViewPagerItem.this.saveCallerLocation(callItemInfo.number, callItemInfo.location);
                                    changed = true;
                                }
                                // Counted for every success, whether or not anything changed.
                                CallLogViewPagerItem.this.cloudUpdateCount.incrementAndGet();
                                if (changed) {
                                    // Cloud results update rows directly, not through
                                    // postInfoUpdate. The tag test here checks only the row's
                                    // markStr, not all three tag fields.
                                    CallLogViewPagerItem.this.mainHandler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (!callLogItems.isEmpty()) {
                                                int rowChanged = 0;
                                                for (CallLogViewPagerItemViewBean callLogViewPagerItemViewBean : callLogItems) {
                                                    if (callLogViewPagerItemViewBean.number.equals(callItemInfo.number)) {
                                                        if (!TextUtils.isEmpty(callItemInfo.location)) {
                                                            callLogViewPagerItemViewBean.location = callItemInfo.location;
                                                            rowChanged = 1;
                                                        }
                                                        if (!TextUtils.isEmpty(callItemInfo.cloudMarkStr) && TextUtils.isEmpty(callLogViewPagerItemViewBean.markStr)) {
                                                            callLogViewPagerItemViewBean.cloudTagName = callItemInfo.cloudMarkStr;
                                                            rowChanged = 1;
                                                        }
                                                    }
                                                }
                                                if (rowChanged != 0) {
                                                    listAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public final void onFailure(Exception exception, int i) {
                            }
                        });
                    }
                }
                // Pushes whatever is left after the last batch of 11.
                if (!updated.isEmpty()) {
                    postInfoUpdate(updated);
                }
            }
        });
        // The second pass fills in missing locations from the local lookup.
        final ArrayList<CallItemInfo> localCalls = new ArrayList<>(calls);
        this.localTaskQueue.post(new Runnable() {
            @Override
            public final void run() {
                Log.d("CallLogViewPagerItem", "start update from local");
                if (!localCalls.isEmpty()) {
                    List<CallItemInfo> updated = new ArrayList<>();
                    for (CallItemInfo callItemInfo : localCalls) {
                        String location;
                        boolean changed;
                        // Only calls with no location yet are looked up; calls that already have
                        // one are left alone.
                        if (TextUtils.isEmpty(callItemInfo.location)) {
                            location = CallerLocationUtil.lookupLocation(CallerInfo.builder().setNumber(callItemInfo.number).build());
                            // A lookup that returns exactly this string is treated as no result.
                            if ("\u4e2d\u56fd".equals(location)) {
                                location = null;
                            }
                            if (TextUtils.isEmpty(location)) {
                                changed = false;
                            } else {
                                callItemInfo.location = location;
                                CallLogViewPagerItem.this.localUpdateCount.incrementAndGet();
                                changed = true;
                            }
                        } else {
                            changed = false;
                        }
                        if (changed) {
                            updated.add(callItemInfo);
                            CallLogViewPagerItem.this.saveCallerLocation(callItemInfo.number, callItemInfo.location);
                        }
                        // Here the check comes after adding, so a batch is pushed as soon as it
                        // reaches 11 rows.
                        if (updated.size() > 10) {
                            Log.d("CallLogViewPagerItem", "update listview " + updated.size());
                            postInfoUpdate(updated);
                            updated.clear();
                        }
                    }
                    if (!updated.isEmpty()) {
                        Log.d("CallLogViewPagerItem", "update listview " + updated.size());
                        postInfoUpdate(updated);
                    }
                    Log.d("CallLogViewPagerItem", "finish update from local");
                }
            }
        });
    }

    /**
     * Applies a batch of updated calls to the rows on the main thread, matching each row by
     * number.
     */
    private void postInfoUpdate(List<CallItemInfo> list) {
        // The map is filled before this method returns, so callers can clear and reuse their list
        // right away; a number listed twice keeps its last entry.
        final HashMap<String, CallItemInfo> byNumber = new HashMap<>();
        if (list.size() > 0) {
            for (CallItemInfo callItemInfo : list) {
                byNumber.put(callItemInfo.number, callItemInfo);
            }
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!callLogItems.isEmpty()) {
                    int rowChanged = 0;
                    for (CallLogViewPagerItemViewBean callLogViewPagerItemViewBean : callLogItems) {
                        CallItemInfo callItemInfo = byNumber.get(callLogViewPagerItemViewBean.number);
                        if (callItemInfo != null) {
                            // A non-empty location always overwrites the row's location.
                            if (!TextUtils.isEmpty(callItemInfo.location)) {
                                callLogViewPagerItemViewBean.location = callItemInfo.location;
                                rowChanged = 1;
                            }
                            // The cloud tag goes in only when the row has no user, cloud or local
                            // tag yet.
                            if (!TextUtils.isEmpty(callItemInfo.cloudMarkStr) && TextUtils.isEmpty(callLogViewPagerItemViewBean.userTagName) && TextUtils.isEmpty(callLogViewPagerItemViewBean.cloudTagName) && TextUtils.isEmpty(callLogViewPagerItemViewBean.localTagName)) {
                                callLogViewPagerItemViewBean.cloudTagName = callItemInfo.cloudMarkStr;
                                rowChanged = 1;
                            }
                        }
                    }
                    // At most one adapter notification per batch.
                    if (rowChanged != 0) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    final void initViews() {
        // Inflates the layout into this view and keeps the empty view, spinner and list; these
        // must exist before any rebuild or empty-state update runs.
        View inflate = this.layoutInflater.inflate(R.layout.ce, this, true);
        this.emptyView = inflate.findViewById(R.id.o4);
        this.loadingView = (ImageView) inflate.findViewById(R.id.gn);
        this.listView = (ListView) inflate.findViewById(R.id.o3);
        ViewUtil.applyListViewAccessibilityDelegate(this.listView);
        this.listView.setOnItemLongClickListener(this);
        this.listView.setOnItemClickListener(this);
        // Saves a feature record tagged with this page's id each time the views are set up.
        CallRecordReporter.saveCallRecord(new FeatureReport((byte) 5, (byte) 1, this.pageId), false);
    }

    @Override
    public final void onCallItemUpdated(CallItemInfo callItemInfo) {
        if (callItemInfo != null && this.callLogItems.size() > 0) {
            CallLogDataStore.getInstance();
            CallLogDataStore.insertCallQuietly(callItemInfo);
            for (CallLogViewPagerItemViewBean callLogViewPagerItemViewBean : this.callLogItems) {
                if (callLogViewPagerItemViewBean.number.equals(callItemInfo.number)) {
                    this.callLogItems.remove(callLogViewPagerItemViewBean);
                    // The break must stay: removing from the list and then going on with the
                    // for-each would throw ConcurrentModificationException.
                    break;
                }
            }
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts to the main handler, so background code can call it; the visibility choice uses the
     * row count when the post runs.
     */
    final void updateEmptyState() {
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // A null list counts as having rows and shows the list; only an empty one shows
                // the empty view.
                if (CallLogViewPagerItem.this.callLogItems == null || CallLogViewPagerItem.this.callLogItems.size() > 0) {
                    CallLogViewPagerItem.this.emptyView.setVisibility(CallLogViewPagerItem.INVISIBLE);
                    CallLogViewPagerItem.this.listView.setVisibility(CallLogViewPagerItem.VISIBLE);
                    return;
                }
                CallLogViewPagerItem.this.emptyView.setVisibility(CallLogViewPagerItem.VISIBLE);
                CallLogViewPagerItem.this.listView.setVisibility(CallLogViewPagerItem.GONE);
            }
        });
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.listAdapter != null) {
            // Opens the detail only for a position inside the rows, but the click stat is sent for
            // any click while an adapter exists.
            if (position >= 0 && position < this.callLogItems.size()) {
                openCallDetail((CallLogViewPagerItemViewBean) this.callLogItems.get(position));
            }
            TelFirewallStats.reportBlockPage(this.permissionType, (byte) 2);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returns false, so long clicks are not consumed.
        return false;
    }

    /**
     * Copies the row into a TelFirewallViewBean and opens the detail activity with both objects as
     * extras.
     */
    private void openCallDetail(CallLogViewPagerItemViewBean callLogViewPagerItemViewBean) {
        TelFirewallViewBean telFirewallViewBean = new TelFirewallViewBean();
        telFirewallViewBean.setHome(callLogViewPagerItemViewBean.location);
        telFirewallViewBean.setName(callLogViewPagerItemViewBean.name);
        telFirewallViewBean.setNumber(callLogViewPagerItemViewBean.number);
        telFirewallViewBean.setRecordDuring(callLogViewPagerItemViewBean.callTime);
        telFirewallViewBean.setRecordTag(callLogViewPagerItemViewBean.callType);
        telFirewallViewBean.setIntercepted(callLogViewPagerItemViewBean.isBlocked);
        telFirewallViewBean.setNumberType(callLogViewPagerItemViewBean.status);
        // The user-tagged flag is set only when a user tag exists; otherwise it is not touched
        // here.
        if (!TextUtils.isEmpty(callLogViewPagerItemViewBean.userTagName)) {
            telFirewallViewBean.setUserTagged(true);
        }
        telFirewallViewBean.setUserTagName(callLogViewPagerItemViewBean.userTagName);
        telFirewallViewBean.setCloudTagName(callLogViewPagerItemViewBean.cloudTagName);
        telFirewallViewBean.setLocalTagName(callLogViewPagerItemViewBean.localTagName);
        // The timestamp is formatted with this pattern in the default locale.
        telFirewallViewBean.setCallTime(new SimpleDateFormat("M月d日 HH:mm").format(new Date(callLogViewPagerItemViewBean.timeStamp)));
        Intent intent = new Intent(this.context, AntiharassCallDetailActivity.class);
        intent.putExtra("extra_call_log_item", telFirewallViewBean);
        intent.putExtra("extra_call_log_item_1", callLogViewPagerItemViewBean);
        // Started through the fragment with request code 9, the code onActivityResult checks.
        this.fragment.startActivityForResult(intent, 9);
    }

    final void showLoading() {
        if (this.mainHandler != null && this.loadingView != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Checked when the post runs on the main thread, so the spinner never appears
                    // over rows already shown.
                    if (callLogItems.isEmpty()) {
                        // The spinner turns at a constant rate.
                        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.f);
                        loadAnimation.setInterpolator(new LinearInterpolator());
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.startAnimation(loadAnimation);
                    }
                }
            });
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only handles request 9 with RESULT_OK; the result must carry the
        // "extra_call_log_item" extra.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            TelFirewallViewBean telFirewallViewBean = (TelFirewallViewBean) intent.getParcelableExtra("extra_call_log_item");
            List<CallLogViewPagerItemViewBean> list = this.callLogItems;
            String number = telFirewallViewBean.getNumber();
            CallLogViewPagerItemViewBean item = null;
            if (list != null) {
                Iterator<CallLogViewPagerItemViewBean> it = list.iterator();
                while (it.hasNext()) {
                    CallLogViewPagerItemViewBean callLogViewPagerItemViewBean = it.next();
                    // Picks the first row whose number matches the returned number.
                    if (callLogViewPagerItemViewBean.number.equals(number)) {
                        item = callLogViewPagerItemViewBean;
                        break;
                    }
                }
            }
            if (item != null) {
                // The store record is updated when the row has no name or already has a mark.
                // Example: name empty → the stored name and mark are replaced; name set and mark
                // empty → only the row changes. If no stored record exists, the method returns
                // before the row is updated.
                if (TextUtils.isEmpty(item.name) || !TextUtils.isEmpty(item.markStr)) {
                    CallLogDataStore.getInstance();
                    CallItemInfo callByNumber = CallLogDataStore.getCallByNumber(telFirewallViewBean.getNumber());
                    if (callByNumber == null) {
                        return;
                    }
                    callByNumber.name = telFirewallViewBean.getName();
                    callByNumber.markStr = telFirewallViewBean.getUserTagName();
                }
                item.name = telFirewallViewBean.getName();
                // The row takes the name, blocked flag and user tag from the detail result; the
                // adapter is then refreshed.
                item.isBlocked = telFirewallViewBean.isIntercepted();
                item.userTagName = telFirewallViewBean.getUserTagName();
                this.listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns a copy made under this object's lock; the copy shares the same CallItemInfo objects.
     */
    final synchronized Vector<CallItemInfo> getDataList() {
        return new Vector<>(this.callItems);
    }

    final synchronized void setDataList(Vector<CallItemInfo> vector) {
        // Stores a copy, so later edits to the caller's vector do not reach the shared list.
        this.callItems = new Vector<>(vector);
    }

    /**
     * Builds a map from number to call under the lock. If a number appears twice, the later entry
     * wins.
     */
    final synchronized HashMap<String, CallItemInfo> getDataMap() {
        HashMap<String, CallItemInfo> byNumber;
        byNumber = new HashMap<>();
        if (this.callItems.size() > 0) {
            for (CallItemInfo callItemInfo : this.callItems) {
                byNumber.put(callItemInfo.number, callItemInfo);
            }
        }
        return byNumber;
    }

    /**
     * Writes location into the stored record for number; nothing happens when no record exists
     * for number. Runs on cloudTaskQueue, so stopping that queue in reset drops pending
     * writes.
     */
    final void saveCallerLocation(final String number, final String location) {
        this.cloudTaskQueue.post(new Runnable() {
            @Override
            public final void run() {
                CallLogDataStore.getInstance();
                CallItemInfo callByNumber = CallLogDataStore.getCallByNumber(number);
                if (callByNumber != null) {
                    callByNumber.location = location;
                    CallLogDataStore.getInstance();
                    CallLogDataStore.saveCall(callByNumber);
                }
            }
        });
    }
}
