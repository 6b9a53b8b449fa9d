/*
 * Builds a pick list of numbers from the system call log so the user can add some of them to the
 * block list. onCreate reads the call log through ContactLookup and merges in details from
 * CallLogDataStore's active calls. It then drops excluded and allow-listed entries into callItems
 * and starts one background thread that fills in missing mark strings and asks the adapter to
 * redraw on the main thread. The title view works as the confirm button: tapping it turns the
 * selected rows into CallInfo objects and hands them to BlackListAddThread, which gets the
 * MessageSender built around a DialogHandler. onPause ends the lookup thread through the stopped
 * flag.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.config.CallRules;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.controller.CallerLookup;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.lookup.CallerInfo2;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.adapter.CallItemAdapter;
import blocker.ks.cm.antivirus.antiharass.adapter.CallItemWrapper;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlackListAddThread;
import blocker.ks.cm.antivirus.antiharass.blacklist.DialogHandler;
import blocker.ks.cm.antivirus.antiharass.blacklist.MessageSender;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.antiharass.smsblock.ContactLookup;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 从通话记录中添加拉黑界面
 *
 */
public class CallLogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows shown in the list. They are filled once in onCreate, then read by the cloud lookup
     * thread, which writes markStr into the wrapped items in place.
     */
    ArrayList<CallItemWrapper> callItems = null;
    CallItemAdapter callLogAdapter;
    private ListView listView;
    private TextView emptyView;
    TextView titleView;
    /**
     * MessageSender built around deleteCallback; the confirm action calls sendShow on it and also
     * passes it to BlackListAddThread.
     */
    private MessageSender deleteManager;
    private DialogHandler deleteCallback;
    /**
     * Allow-list rules loaded in onCreate; call-log numbers matching one are left out of the pick
     * list.
     */
    private List<CallerInfo2> whitelist;

    // 查询云端数据
    volatile boolean stopped = false;
    /**
     * At most one lookup thread: it is created only while this is null, and onPause clears it. The
     * thread exits early by polling the volatile stopped flag above, not its interrupt status.
     */
    private Thread cloudInfoThread = null;
    /**
     * Bound to the main looper so the lookup thread can post the adapter refresh back to the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cm);
        setStatusBarColor(R.color.ce);
        // Must be loaded before addUnknownCallItems runs, because that filter reads whitelist.
        whitelist = CallRules.queryRules(AntiharassApplication.getContext());

        callItems = new ArrayList<CallItemWrapper>();
        ArrayList<CallItemInfo> callLogList = new ArrayList<CallItemInfo>();
        loadCallLogs(callLogList, CallLogDataStore.getInstance().getActiveCalls());
        // 过滤掉过滤/标记过的号码
        addUnknownCallItems(callLogList, callItems);
        // Started only after callItems is filled, because the thread walks the list once; rows
        // added later would get no lookup.
        startGetCloudInfoThread();
        deleteCallback = new DialogHandler(this);
        deleteManager = new MessageSender(deleteCallback);
        findViewById(R.id.oo).setBackgroundColor(getResources().getColor(R.color.ce));
        View backLayout = findViewById(R.id.gu);
        if (backLayout != null) {
            backLayout.setOnClickListener(this);
        }

        TextView textView = findViewById(R.id.gv);
        if (textView != null) {
            String text = getResources().getString(R.string.oh);
            textView.setText(text);
        }
        titleView = findViewById(R.id.p1);
        titleView.setText(getResources().getString(R.string.of));
        titleView.setOnClickListener(this);
        emptyView = findViewById(R.id.oz);
        listView = findViewById(R.id.p0);
        //设置默认无障碍选择
        ViewUtil.applyListViewAccessibilityDelegate(listView);
        // With no rows, the list and the title (confirm) view are hidden and the empty state
        // shows. callLogAdapter then stays null, so onClick ignores the title.
        if (callItems == null || callItems.size() <= 0) {
            listView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.oy).setVisibility(View.VISIBLE);
            findViewById(R.id.os).setVisibility(View.GONE);
        } else {
            // updateHandler is handed to the adapter; its what==1 messages rewrite the title text.
            callLogAdapter = new CallItemAdapter(this, callItems, updateHandler);
            emptyView.setVisibility(View.GONE);
            findViewById(R.id.oy).setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(callLogAdapter);
            findViewById(R.id.os).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps each entry of list into outlist unless its callType is 2, its numberType is 1, or its
     * number with every "+" removed exactly equals a rule's number. For example "+15551234"
     * matches a rule stored as "15551234", but not one stored with spaces or dashes. Empty numbers
     * skip the whitelist check and are kept.
     */
    private void addUnknownCallItems(List<CallItemInfo> list,
                                     ArrayList<CallItemWrapper> outlist) {

        for (CallItemInfo item : list) {
            if (item.callType == 2 || item.numberType == 1) {
                continue;
            }

            // filter number in white list(allow call list)
            String number = getNumber(item);
            boolean isInWgiteList = false;
            if (whitelist != null && whitelist.size() > 0
                    && !TextUtils.isEmpty(number)) {
                // Only this local copy loses its "+"; the item keeps its original number for
                // display and blocking.
                number = number.replace("+", "");
                for (CallerInfo2 info : whitelist) {
                    if (number.equals(info.number)) {
                        isInWgiteList = true;
                        break;
                    }
                }
            }
            if (!isInWgiteList) {
                CallItemWrapper callItem = new CallItemWrapper();
                callItem.callItem = item;
                outlist.add(callItem);
            }

        }
    }

    /**
     * Null-tolerant accessor, so a wrapper's callItem can be passed without checking it first.
     */
    private static String getNumber(CallItemInfo item) {
        return item != null ? item.number : null;
    }

    /**
     * Fills result with one CallItemInfo per distinct call-log number, holding the digits-only
     * number and the call date. When a moreTab entry's number equals that normalised number, it
     * also copies name, mark, location and numberType. Entries whose normalised number is empty
     * are dropped. When moreTab is null or empty, items carry only number and time.
     */
    private void loadCallLogs(List<CallItemInfo> result, List<CallItemInfo> moreTab) {

        ContactLookup lookup = ContactLookup.getInstance();
        Cursor cursor = lookup.queryCallLog(this);
        try {
            List<CallInfo> list = null;
            if (cursor != null && cursor.getCount() != 0) {
                int idx;
                long timestamp;
                String num;
                String markText = null;
                long updateTime;
                // Keys on the raw cursor string before digitsOnly, so the first row the cursor
                // returns for each raw string wins, and two spellings of one number both survive.
                Set<String> processed = new HashSet<String>();
                list = new ArrayList<CallInfo>();
                while (cursor.moveToNext()) {
                    // The _ID value is stored in CallInfo.timestamp and DATE in updateTime; only
                    // updateTime reaches the list items.
                    idx = cursor.getColumnIndex(CallLog.Calls._ID);
                    timestamp = cursor.getLong(idx);
                    idx = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    num = cursor.getString(idx);
                    idx = cursor.getColumnIndex(CallLog.Calls.DATE);
                    updateTime = cursor.getLong(idx);
                    idx = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    markText = cursor.getString(idx);
                    if (!processed.contains(num)) {
                        processed.add(num);
                        CallInfo info = new CallInfo();
                        info.timestamp = timestamp;
                        info.phoneNumber = AntiharassHelper.digitsOnly(num);
                        info.updateTime = updateTime;
                        info.markText = markText;
                        list.add(info);
                    }

                }

                // Closed early and nulled so the finally block closes it only if reading threw.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            if (list != null) {
                // Keyed by moreTab's stored number but looked up by the digits-only call-log
                // number, so details merge only when both spell the number the same way.
                Map<String, CallItemInfo> moreInfos = new HashMap<String, CallItemInfo>();
                if (moreTab != null) {
                    for (CallItemInfo item : moreTab) {
                        moreInfos.put(item.number, item);
                    }
                }

                for (CallInfo callInfo : list) {
                    CallItemInfo item = new CallItemInfo();
                    item.number = callInfo.phoneNumber;
                    item.timeStamp = callInfo.updateTime;
                    if (!TextUtils.isEmpty(item.number)) {
                        if (moreInfos.isEmpty()) {
                            result.add(item);
                            continue;
                        }

                        CallItemInfo moreInfo = moreInfos
                                .get(callInfo.phoneNumber);
                        if (moreInfo != null) {
                            item.name = moreInfo.name;
                            item.markStr = moreInfo.markStr;
                            item.markType = moreInfo.markType;
                            item.location = moreInfo.location;
                            item.numberType = moreInfo.numberType;
                        }
                        result.add(item);
                    }
                }
            }

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * For each item with no markStr, it first tries CallerLocationUtil.lookupCallerName, then
     * falls back to CallerLookup's cloudTagName, and stores an empty string when both are empty.
     * After a full pass it posts notifyDataSetChanged to the main thread. Leaving early through
     * stopped skips that refresh.
     */
    public void startGetCloudInfoThread() {
        if (cloudInfoThread == null) {
            cloudInfoThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    if (callItems != null) {
                        Iterator<CallItemWrapper> it = callItems.iterator();
                        while (it.hasNext()) {
                            // Checked between items, so a lookup already in progress finishes
                            // before the thread returns.
                            if (stopped) {
                                return;
                            }

                            CallItemWrapper data = it.next();
                            if (data.callItem != null) {
                                if (TextUtils.isEmpty(data.callItem.markStr)) {
                                    String markStr = CallerLocationUtil.lookupCallerName(CallerInfo.builder().setNumber(data.callItem.number).build());
                                    if (!TextUtils.isEmpty(markStr)) {
                                        data.callItem.markStr = markStr;
                                    } else {
                                        CallerInfo callerInfo = CallerLookup.getCallerInfo(data.callItem.number);
                                        data.callItem.markStr = (callerInfo != null && !TextUtils.isEmpty(callerInfo.cloudTagName)) ? callerInfo.cloudTagName : "";
                                    }
                                }
                            }
                        }

                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (callLogAdapter != null) {
                                    callLogAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });

            if (cloudInfoThread != null) {
                cloudInfoThread.start();
            }
        }
    }

    /**
     * interrupt alone does not end the loop, which polls stopped. stopped is never reset and the
     * thread is started only from onCreate, so lookups do not resume when the screen returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (cloudInfoThread != null) {
            cloudInfoThread.interrupt();
            cloudInfoThread = null;
            stopped = true;
        }
    }

    /**
     * Sets result type 1 before closing, the same outcome as tapping the header back layout.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult(1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The header back layout cancels with type 1; the title view confirms the current selection.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.gu:
                finishWithResult(1);
                finish();
                break;
            case R.id.p1:
                if (callLogAdapter != null) {
                    ArrayList<CallInfo> local = new ArrayList<CallInfo>();
                    Iterator<CallItemWrapper> it = callLogAdapter.getItems()
                            .iterator();
                    while (it.hasNext()) {
                        CallItemWrapper info = it.next();
                        // Each selected row becomes a fresh CallInfo with timestamp 0 and the call
                        // date as updateTime. Its markText is the name when numberType is 2,
                        // otherwise the looked-up mark string.
                        if (info.selected) {
                            CallInfo callInfo = new CallInfo();
                            callInfo.selected = info.selected;
                            callInfo.phoneNumber = getNumber(info.callItem);
                            callInfo.timestamp = 0;
                            callInfo.updateTime = info.callItem.timeStamp;
                            if (info.callItem.numberType == 2) {
                                callInfo.markText = info.callItem.name;
                            } else {
                                callInfo.markText = info.callItem.markStr;
                            }
                            // Each selected number is reported to stats with source byte 7 before
                            // the add thread starts.
                            TelFirewallStats.reportBlacklist((byte) 1, callInfo.phoneNumber,
                                    (byte) 7);

                            local.add(callInfo);
                        }
                    }

                    // With nothing selected, only a toast appears and the screen stays open.
                    if (local.size() == 0) {
                        SmsBlockUtils.showToast(this, getResources()
                                .getString(R.string.os), true);
                    } else {
                        // The dialog is shown and result type 0 is set before the add thread runs,
                        // so type 0 is the pending result from here on.
                        deleteManager.sendShow();
                        finishWithResult(0);
                        new BlackListAddThread(deleteManager, local, false)
                                .start();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Only sets the result; callers call finish themselves. RESULT_OK is used in every case, so
     * the caller tells cancel (1) from added (0) by the "type" extra.
     */
    private void finishWithResult(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        this.setResult(Activity.RESULT_OK, intent);
    }
    /**
     * Handles what==1 only. A non-zero arg1 is formatted into R.string.oe (arg1=3 puts 3 into the
     * title), and 0 restores the plain R.string.of title. It is created during construction on the
     * main thread, so it runs there.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 != 0) {
                        titleView.setText(getString(R.string.oe, msg.arg1));
                    } else {
                        titleView.setText(getString(R.string.of));
                    }
                    break;
            }
        }

    };
}
