/*
 * Shows the blacklist from BlacklistStore in a ListView, with a count line and an empty-state
 * view, and deletes entries through a confirmation dialog. Each onResume starts a BlacklistTask
 * with dataListener. Its onStart and onRefresh callbacks reload blackList through initList, and
 * onStop and onClear rebuild the views through updateData. Each callback returns early once the
 * fragment is no longer added. An adapter item action records the tapped position and its
 * Completion. The dialog's positive button adds that position to the adapter's checked ids, then
 * deleteData removes the checked entries from the store and refreshes the list.
 */
package blocker.ks.cm.antivirus.hold;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.base.FeatureReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.ks.cm.antivirus.antiharass.adapter.BlockListAdapter;
import blocker.ks.cm.antivirus.antiharass.adapter.Completion;
import blocker.ks.cm.antivirus.antiharass.adapter.ItemActionListener;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistTask;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.calllistener.CallEventListener;
import blocker.ks.cm.antivirus.antiharass.components.PagerCallback;
import blocker.ks.cm.antivirus.antiharass.components.PagerType;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;
import blocker.antivirus.antiharass.ui.EditActivity;
import blocker.ks.cm.antivirus.hold.pages.InterceptionRecordHoldPage;
import blocker.antivirus.dnd.nightsetup.NightModeHelper;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;
import com.common.device.ViewUtil;

import java.util.Collections;
import java.util.List;

public class NumberBlackListFragment2 extends Fragment implements PagerCallback {

    private View rootView;
    private LayoutInflater inflater;
    /**
     * Both context and activity are set from onAttach and cleared in onDetach.
     */
    private Context context;
    private Activity activity;
    /**
     * Loaded by initList and reversed in place by updateData.
     */
    private List<CallInfo> blackList;
    private BlacklistStore dataStore;
    /**
     * Created on the first non-empty updateData. deleteData sets it back to null when the store
     * becomes empty.
     */
    BlockListAdapter adapter;
    private ListView listView;
    private TextView emptyText;
    private TextView countText;
    private View emptyView;

    DialogController confirmDialog;
    /**
     * Adapter position of the last item action taken while the dialog was not showing.
     */
    int selectedPosition = 0;
    /**
     * Completion of the last item action, notified by the dialog's general click handler.
     */
    Completion selectedEntry;

    /**
     * The isAdded checks keep late task callbacks from touching views or resources after the
     * fragment is removed.
     */
    private CallEventListener dataListener = new CallEventListener() {
        // start
        @Override
        public final void onStart() {
            if(!isAdded())
                return;
            initList();
        }

        @Override
        public void onError() {
        }

        // stop
        @Override
        public final void onStop() {
            if(!isAdded())
                return;
            updateData();
        }

        // refresh
        @Override
        public final void onRefresh() {
            if(!isAdded())
                return;
            initList();
        }

        // clear
        @Override
        public final void onClear() {
            if(!isAdded())
                return;
            updateData();
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ct, container, false);

        // Relies on onAttach having run, since the inflater, store and dialog are all built from
        // activity or context.
        this.inflater = LayoutInflater.from(activity);
        listView = (ListView) rootView.findViewById(R.id.py);
        emptyText = (TextView) rootView.findViewById(R.id.px);
        emptyText.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.pw);
        countText = (TextView) rootView.findViewById(R.id.pv);
        //为listview添加padinng占位
        View footView = this.inflater.inflate(R.layout.cd, listView, false);
        // The footer is not selectable and carries no data.
        listView.addFooterView(footView, null, false);
        ViewUtil.applyListViewAccessibilityDelegate(listView);

        dataStore = new BlacklistStore(context);
        confirmDialog = new DialogWrapper(context, 1);
        confirmDialog.setWindowGravity(R.string.pd);
        confirmDialog.setThemeResource(R.string.oy);
        confirmDialog.setHeightResource(4);
        confirmDialog.setTopIconResource(R.string.ox);
        confirmDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // If getCheckedIds returns null, nothing is deleted and the buttons stay.
                List<Integer> checked = adapter.getCheckedIds();
                if (checked != null) {
                    checked.add(selectedPosition);
                    deleteData();
                    confirmDialog.clearButtons();
                }
            }
        });

        confirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                confirmDialog.clearButtons();
                // selectedEntry is null until the first item action.
                if (selectedEntry != null) {
                    selectedEntry.onFinished();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.activity = null;
    }

    /**
     * Returns silently when there is no adapter, no items or no store. Each checked id indexes the
     * adapter's current items, which keep the reversed order updateData set. For example, with
     * three shown items and ids [2], the third shown item is removed.
     */
    public void deleteData() {
        if (adapter != null && adapter.getCount() != 0) {
            List<CallInfo> items = adapter.getItems();
            if (items == null || items.size() == 0) {
                return;
            }
            if (dataStore == null) {
                return;
            }
            List<Integer> ids = adapter.getCheckedIds();
            if (ids != null) {
                int deleteNum = ids.size();
                if (deleteNum != 0) {
                    // items is not changed during the loop, so every id still points at the same
                    // entry while the store shrinks.
                    for (int i = 0; i < deleteNum; i++) {
                        int deletePos = ids.get(i);
                        dataStore.remove(items.get(deletePos));
                    }
                    // Cleared so the next dialog confirmation starts from an empty selection.
                    ids.clear();
                    // A null from loadAll shows the empty state. Dropping the adapter makes the
                    // next updateData build a new one.
                    if (dataStore.loadAll() == null) {

                        emptyView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(getResources().getString(R.string.ob));
                        listView.setAdapter(null);
                        adapter = null;
                        countText.setVisibility(View.GONE);
                    } else {

                        List<CallInfo> remaining = dataStore.loadAll();
                        // Reversed to match the order that updateData shows.
                        Collections.reverse(remaining);
                        adapter.setItems(remaining);

                        adapter.notifyDataSetChanged();
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(Html.fromHtml(
                                String.format(
                                        getResources().getString(R.string.p5),
                                        dataStore.loadAll().size() + ""
                                )
                        ));
                    }
                    onShowToast(R.string.og);
                    FeatureReport featureReport = new FeatureReport((byte) 2, (byte) 8, InterceptionRecordHoldPage.notificationSource);
                    CallRecordReporter.saveCallRecord(featureReport, false);
                } else {
                    // Shown when the checked-id list is empty.
                    onShowToast(R.string.os);
                }
            }
        }
    }

    public void initList() {
        blackList = dataStore.loadAll();
    }

    /**
     * A null or empty list shows the empty state. Otherwise it shows the count and reverses
     * blackList in place, so each call expects a list freshly loaded by initList. The adapter is
     * created once and refreshed on later calls.
     */
    public void updateData() {
        if (blackList == null || blackList.size() == 0) {
            countText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.p4));
            listView.setAdapter(null);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(Html.fromHtml(String.format(getResources().getString(R.string.p5), blackList.size() + "")));
            emptyText.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            Collections.reverse(blackList);
            if (adapter == null) {
                adapter = new BlockListAdapter(context, blackList, dataStore);
                adapter.setHost(this);
                adapter.setListener(new ItemActionListener() {
                    @Override
                    public void onItemAction(int position, Completion callback) {
                        selectedEntry = callback;
                        if (!confirmDialog.isShowing()) {
                            selectedPosition = position;
                            confirmDialog.clearContent();
                        }
                    }
                });
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(blackList);
                adapter.notifyDataSetChanged();
            }
            // A pending night-mode start is used once: it is cleared, then started here.
            if (NightModeHelper.getPending()) {
                NightModeHelper.setPending(false);
                NightModeHelper.start(context);
            }

        }

    }

    public void onShowToast(int resId) {
        // Needs an attached fragment, since activity is null after onDetach.
        Activity activity = this.activity;
        SmsBlockUtils.showToast(activity, activity.getResources().getString(resId), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // listView is set only by onCreateView, so no load starts before the views exist.
        if (listView != null) {
            initData();
        }
    }

    public void initData() {
        BlacklistTask blt = new BlacklistTask(dataListener);
        // Runs the task with the single argument 2; its progress arrives through dataListener.
        blt.execute(new Integer[]{2});
    }


    @Override
    public void onLaunchEditNumberActivity(String contactName, String phoneNumber) {
        // With both values null, it reports the feature and opens EditActivity with no extras.
        // Otherwise it opens EditActivity with flag "edit" and the given phone and name.
        if (contactName == null && phoneNumber == null) {
            FeatureReport featureReport = new FeatureReport((byte) 2, (byte) 2, InterceptionRecordHoldPage.notificationSource);
            CallRecordReporter.saveCallRecord(featureReport, false);
            Context context = activity;
            context.startActivity(new Intent(context, EditActivity.class));
        } else {
            Intent confirm = new Intent(activity, EditActivity.class);
            confirm.putExtra("flag", "edit");
            confirm.putExtra("phone", phoneNumber);
            confirm.putExtra("name", contactName);
            startActivity(confirm);
        }
    }

    @Override
    public PagerType getCurPagerType() {
        // Always reports BLACK_LIST, whatever the list shows.
        return PagerType.BLACK_LIST;
    }
}
