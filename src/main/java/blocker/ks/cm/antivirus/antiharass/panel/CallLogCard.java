/*
 * Shows recent calls as a list card inside the panel container, keeping beans as the list the
 * adapter renders. updateList rebuilds beans from a fresh CallItemInfo list, reusing existing
 * beans by number, and on the first non-empty list calls setValue, which inflates the layout and
 * runs refresh to create the adapter over beans. Later lists only notify the adapter; an empty
 * list hides the card and clears init so the next data inflates it again. updateItem and
 * postCallItems patch location and cloud tags on beans already shown.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.adapter.CallLogAdapter;
import blocker.ks.cm.antivirus.antiharass.components.CallLogViewPagerItemViewBean;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;
import blocker.ks.cm.antivirus.view.MainListView;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CallLogCard extends BaseCard {
    private MainListView mListView;
    List<CallLogViewPagerItemViewBean> beans = new ArrayList();
    CallLogAdapter adapter;

    /**
     * Scratch list reused by updateList to build the new order before it replaces beans; its
     * contains check stops one old bean being matched twice.
     */
    private List<CallLogViewPagerItemViewBean> pendingBeans = new ArrayList<>();
    /**
     * True once the card has been inflated for a non-empty list; it decides between notifying the
     * adapter and calling setValue.
     */
    private boolean init = false;

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final void onAttach() {
        super.onAttach();
    }

    public CallLogCard(Activity activity, ViewGroup container, Handler uiHandler, PanelCallback listener) {
        super(activity, container, uiHandler, listener);
    }

    /**
     * Worked case: beans holds A and B, the list brings B, C, B. The first B reuses the old B
     * bean, C gets a new bean, the second B finds old B already pending and gets a new bean; beans
     * becomes B, C, B' and old A is dropped.
     */
    protected final void updateList(List<CallItemInfo> list) {
        int size = list.size();
        if (size == 0) {
            if (init) {
                hide();
                init = false;
            }
        } else {
            pendingBeans.clear();
            for (CallItemInfo info : list) {
                String number = info.number;
                CallLogViewPagerItemViewBean item = null;
                if (beans != null) {
                    // Records with an empty number never match an old bean and always get a new
                    // one.
                    if (!TextUtils.isEmpty(number)) {
                        for (CallLogViewPagerItemViewBean b : beans) {
                            if (b.number.equalsIgnoreCase(number) && !pendingBeans.contains(b)) {
                                item = b;
                                break;
                            }
                        }
                    }
                }
                if (item != null) {
                    copyInfo(item, info);
                } else {
                    CallLogViewPagerItemViewBean bean = new CallLogViewPagerItemViewBean();
                    copyInfo(bean, info);
                    item = bean;
                }
                pendingBeans.add(item);
            }

            // beans is refilled in place, keeping the same list object that refresh handed to the
            // adapter.
            beans.clear();
            beans.addAll(pendingBeans);
            if (init && adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // Reached on the first non-empty list or after an empty list cleared init; the
                // base ignores the argument and inflates only while view is null.
                setValue(-1);
                init = true;
            }
        }
    }

    /**
     * Location is overwritten only when the new value is non-empty, so a reused bean keeps its
     * earlier location; markStr fills both markStr and userTagName.
     */
    private static void copyInfo(CallLogViewPagerItemViewBean bean, CallItemInfo info) {
        bean.name = info.name;
        bean.markStr = info.markStr;
        if (!TextUtils.isEmpty(info.location)) {
            bean.location = info.location;
        }
        bean.timeStamp = info.timeStamp;
        bean.userTagName = info.markStr;
        bean.number = info.number;
        bean.isBlocked = info.isBlocked;
        bean.status = info.numberType;
        bean.callType = info.callType;
        bean.callTime = info.callTime;
        bean.tagType = info.markAutoIntercept;
        bean.cloudTagName = info.cloudMarkStr;
    }

    /**
     * Applies one record to every bean with exactly the same number, case-sensitive unlike
     * updateList; the cloud mark is taken only when the bean has no markStr. It relies on refresh
     * having created adapter.
     */
    protected final void updateItem(CallItemInfo info) {
        if (!beans.isEmpty()) {
            boolean modified = false;
            for (CallLogViewPagerItemViewBean bean : beans) {
                if (bean.number.equals(info.number)) {
                    if (!TextUtils.isEmpty(info.location)) {
                        bean.location = info.location;
                        modified = true;
                    }
                    if (!TextUtils.isEmpty(info.cloudMarkStr) && TextUtils.isEmpty(bean.markStr)) {
                        bean.cloudTagName = info.cloudMarkStr;
                        modified = true;
                    }
                }
            }
            if (modified) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // refresh registers this card as the click listener of the call_log_more view.
        Hold1Activity.gotoCallLogPage(activity);
        CheatBlockMainpageReport.reportMainpage((byte) 10, (byte) 2);
    }

    @Override
    public final void refresh() {
        TextView titleTextView = this.findView(R.id.call_log_title);
        titleTextView.setText(R.string.call_log_card_title);
        this.findView(R.id.call_log_more).setOnClickListener(this);
        mListView = findView(R.id.call_log_list);
        adapter = new CallLogAdapter(this.activity, this.activity, beans, null);
        adapter.enableSimpleMode();
        mListView.setAdapter(adapter);
        CheatBlockMainpageReport.reportMainpage((byte) 2, (byte) 1);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.call_log_card;
    }

    /**
     * The map is built on the caller's thread; beans are read and changed only inside the runnable
     * on uiHandler.
     */
    public final void postCallItems(List<CallItemInfo> list) {
        // Indexed by number so the UI-thread pass does one lookup per bean; a later record with
        // the same number replaces an earlier one.
        final HashMap map = new HashMap();
        if (list.size() > 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                CallItemInfo callItemInfo = (CallItemInfo) it.next();
                map.put(callItemInfo.number, callItemInfo);
            }
        }
        uiHandler.post(new Runnable() {
            @SuppressWarnings("rawtypes")
            @Override
            public final void run() {
                // Runs on uiHandler's thread; with no beans shown there is nothing to patch, and
                // the adapter is notified only when some bean changed.
                if (!beans.isEmpty()) {
                    boolean unused = false;
                    Iterator it = beans.iterator();
                    while (it.hasNext()) {
                        CallLogViewPagerItemViewBean bean = (CallLogViewPagerItemViewBean) it.next();
                        CallItemInfo info = (CallItemInfo) map.get(bean.number);
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.location)) {
                                bean.location = info.location;
                                unused = true;
                            }
                            // Stricter than updateItem: the cloud mark is applied only when the
                            // bean has no user, cloud or local tag yet.
                            if (!TextUtils.isEmpty(info.cloudMarkStr) && TextUtils.isEmpty(bean.userTagName) && TextUtils.isEmpty(bean.cloudTagName) && TextUtils.isEmpty(bean.localTagName)) {
                                bean.cloudTagName = info.cloudMarkStr;
                                unused = true;
                            }
                        }
                    }
                    if (unused) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
