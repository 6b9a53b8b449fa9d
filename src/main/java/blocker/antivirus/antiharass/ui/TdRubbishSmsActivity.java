/*
 * Shows the spam SMS records collected by SmsRuleStore, grouped by sender, and lets the user
 * select records and then mark or delete them. Loading runs on a named background thread that
 * fills rubbishItems and builds the groups, then posts the view updates through mainHandler. The
 * selected flags on the records in rubbishItems are the state shared by the list adapter,
 * refreshView, countSelected and getSelectedItems. From the delete dialog, the positive choice
 * marks the selected records through restoreRules, and the negative choice marks them and then
 * deletes them. In both cases the work runs off the main thread, and a posted task finishes the
 * activity and shows a toast. Each user step is recorded through CallRecordReporter.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageSubscriptionActionReport;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageSubscriptionManufacturerReport;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageSubscriptionNumberReport;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.util2.SmsRuleMatcher;
import blocker.com.alterel.security.callblock.smsfirewall.util2.ThreadUtils;
import blocker.com.alterel.security.callblock.smsfirewall.util2.VerificationCodeParser;
import blocker.ks.cm.antivirus.antiharass.adapter.FirewallItem;
import blocker.ks.cm.antivirus.antiharass.adapter.FirewallListAdapter;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;
import com.common.device.ViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the top-bar views. onCreate binds the views and starts the first
 * load, onResume reloads and reports, and onClick routes the select-all, cancel, delete and back
 * taps.
 */
public class TdRubbishSmsActivity extends BaseActivity implements View.OnClickListener {

    // top bar
    private TextView cancelButton;
    private TextView selectAllText;
    private TextView deleteButton;

    /** 全选/全不选 切换标志 */
    private boolean selectAllMode = true;

    // data
    ListView listView;
    List<SmsRecord> rubbishItems;
    FirewallListAdapter adapter;
    View emptyView;
    /**
     * Set before the loader thread starts and cleared on the main thread only after the list or
     * empty view is in place, so any loadData call made in between returns at once.
     */
    private boolean dataLoading = false; // 是否在加载数据
    LinearLayout selectAllLayout; // 全选按钮
    Handler mainHandler; // 主线程handler
    ImageView loadingIcon; // 加载图标
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so that background threads can hand every view change back to
        // the UI thread.
        mainHandler = new Handler(getMainLooper());
        setContentView(R.layout.a6);
        setStatusBarColor(R.color.ce);
        headerView = findViewById(R.id.ec);
        headerView.setBackgroundColor(getResources().getColor(R.color.ce));

        LinearLayout backBtn = findViewById(R.id.gu);
        backBtn.setOnClickListener(this);
        selectAllLayout = findViewById(R.id.gw);
        selectAllLayout.setOnClickListener(this);
        selectAllText = findViewById(R.id.gx);
        selectAllText.setText(getResources().getString(R.string.d8));
        LinearLayout selectAllLayout = findViewById(R.id.gw);
        selectAllLayout.setOnClickListener(this);

        TextView titleText = findViewById(R.id.gv);
        titleText.setText(R.string.d_);
        cancelButton = findViewById(R.id.gl);
        cancelButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.gm);
        // The delete label starts with a count of 0 and stays disabled until refreshView sees at
        // least one selected record.
        deleteButton.setText(getString(R.string.ch, 0));
        deleteButton.setOnClickListener(this);
        setDeleteEnabled(false);

        listView = findViewById(R.id.gj);
        emptyView = findViewById(R.id.gk);
        loadingIcon = findViewById(R.id.gn);
        // onResume calls loadData again right after this. If this load is still running, the
        // dataLoading flag makes that second call a no-op.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // A load already in progress wins. Its final refresh still runs, so the screen reflects
        // that load's results.
        if (dataLoading) {
            return;
        }
        dataLoading = true;
        // Collecting and grouping happen on this thread. The list, empty view, select-all layout
        // and spinner are only touched inside runnables posted to mainHandler.
        ThreadUtils.startNamedThread(new Runnable() {
            @Override
            public final void run() {
                if (rubbishItems == null) {
                    rubbishItems = new ArrayList<SmsRecord>();
                }
                // showLoadingAnimation posts again itself, so the spinner starts two main-thread
                // hops after this point.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingAnimation();
                    }
                });
                // The fresh result replaces the list assigned above. buildItemGroups and later
                // selection counts all read this new list.
                rubbishItems = SmsRuleStore.collectSpamSms(AntiharassApplication.getContext());
                // Grouping reads the launching intent's extra, so the pre-checked group is decided
                // here, before the adapter exists.
                final List<FirewallItem> groups = buildItemGroups();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 数据加载完，隐藏动画
                        if (mainHandler != null && loadingIcon != null) {
                            // The hide step is posted once more, so it runs on a later main-thread
                            // pass, after the list below has been set up.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingIcon.clearAnimation();
                                    loadingIcon.setVisibility(View.GONE);
                                }
                            });
                        }
                        // A null or empty result shows the empty view and hides the select-all
                        // control. Because the adapter stays null in that case, select-all taps do
                        // nothing.
                        if (rubbishItems != null && rubbishItems.size() > 0) {
                            adapter = new FirewallListAdapter(AntiharassApplication.getContext(), groups);
                            // Every check change in the adapter calls refreshView, so the delete
                            // count and the select-all label follow the user's picks.
                            adapter.setListener(new FirewallListener() {
                                @Override
                                public void onSelectionChanged() {
                                    refreshView();
                                }
                            });
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            selectAllLayout.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.GONE);
                            selectAllLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // The refresh runs in both branches. dataLoading is cleared only after it,
                        // which is what lets a later loadData call start a new thread.
                        refreshView();
                        dataLoading = false;
                    }
                });
            }
        }, "LoadTdRubbishItemData");
    }

    /**
     * Groups the sms records by sender, skipping records without a sender.
     * The group whose sender equals the "from_toast" extra is checked.
     */
    final List<FirewallItem> buildItemGroups() {
        // 1. sort in groups
        Map<String, List<SmsRecord>> groups = new LinkedHashMap<String, List<SmsRecord>>();
        for (SmsRecord sms : rubbishItems) {
            // Records with a null or empty sender get no group and are never shown. They stay in
            // rubbishItems, which countSelected and getSelectedItems still iterate.
            if (sms.sender == null || sms.sender.equals("")) {
                continue;
            }
            String senderStr = sms.sender;
            if (groups.containsKey(senderStr)) {
                List<SmsRecord> trio = groups.get(senderStr);
                trio.add(sms);
            } else {
                List<SmsRecord> trio = new ArrayList<SmsRecord>();
                trio.add(sms);
                groups.put(senderStr, trio);
            }
        }
        // 2. Establish grouped-data
        String filterPhone = "";
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when the extra is absent. TextUtils.isEmpty below treats
            // null and "" alike, so no group is checked in that case.
            filterPhone = intent.getStringExtra("from_toast");
        }
        List<FirewallItem> items = new ArrayList<FirewallItem>();
        for (List<SmsRecord> trio : groups.values()) {
            // The first record of a group becomes its head and the rest become its children. For
            // senders A,B,A,C this gives heads A (with child record 3), B and C, so three items.
            // subList is a view backed by the group list.
            SmsRecord one = trio.get(0);
            List<SmsRecord> children = new ArrayList<SmsRecord>();
            if (trio.size() > 1) {
                children = trio.subList(1, trio.size());
            }
            FirewallItem item = new FirewallItem(one, children);
            items.add(item);
            // Only a head whose sender equals the extra is checked, and since senders are unique
            // keys, at most one item is checked.
            if (!TextUtils.isEmpty(filterPhone) && filterPhone.equals(one.sender)) {
                item.setChecked(true);
            }
        }

        return items;
    }

    /**
     * refresh button status when list state changed
     */
    final void refreshView() {
        // The count covers every record in rubbishItems, including sender-less ones that are not
        // shown.
        int selectedCount = countSelected();
        deleteButton.setText(getString(R.string.ch, selectedCount));
        if (selectedCount > 0) {
            setDeleteEnabled(true);
        } else {
            setDeleteEnabled(false);
        }
        if (null != selectAllText && null != rubbishItems) {
            // With 5 records and 5 selected, the mode becomes false and the label switches to
            // R.string.d9. With 4 selected, it stays true with R.string.d8. An empty list with 0
            // selected also counts as all selected.
            if (rubbishItems.size() == countSelected()) {
                selectAllMode = false;
                selectAllText.setText(getResources().getString(R.string.d9));
            } else {
                selectAllMode = true;
                selectAllText.setText(getResources().getString(R.string.d8));
            }
        }
    }

    /**
     * Walks the whole rubbishItems list and counts the records whose selected flag is set.
     * rubbishItems must be non-null.
     */
    private int countSelected() {
        int count = 0;
        for (SmsRecord record : rubbishItems) {
            if (record.selected) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 显示炫屏加载动画
     */
    final void showLoadingAnimation() {
        // The method does nothing when the handler or icon is missing. Otherwise it posts, so it
        // can be called from any thread.
        if (mainHandler == null || null == loadingIcon) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The linear interpolator keeps the loaded spin at a constant speed instead of the
                // resource's default easing.
                Animation rotateAnimation = AnimationUtils.loadAnimation(TdRubbishSmsActivity.this, R.anim.f);
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                rotateAnimation.setInterpolator(linearInterpolator);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.startAnimation(rotateAnimation);
            }
        });
    }

    /** 记录选中短信的发送方并上报匹配结果 */
    private void reportSelectedSms() {
        // getSelectedItems returns null when nothing is selected, so the loop is skipped entirely
        // in that case.
        ArrayList<SmsRecord> selectedItems = getSelectedItems(rubbishItems);
        if (selectedItems != null) {
            // The rule store comes from the shared session state. When it is null, no record is
            // checked or reported.
            RuleStore ruleStore = SmsSessionState.obtain().getResult();
            for (SmsRecord oneSms : selectedItems) {
                if (ruleStore != null) {
                    // For each selected record, its sender and number are checked against the
                    // store, a CallInfo for the number is added as a callback, and the content's
                    // classification is saved as a manufacturer report.
                    ruleStore.isBlockedBy(oneSms.sender, oneSms.number);
                    ruleStore.addCallback(new CallInfo(oneSms.number));
                    String matched = SmsRuleMatcher.classify(oneSms.content, oneSms.number);
                    MessageSubscriptionManufacturerReport report = new MessageSubscriptionManufacturerReport();
                    report.name = matched;
                    CallRecordReporter.saveCallRecord(new MessageSubscriptionManufacturerReport(report.name),
                            false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gw: { // 全选
                // selectAllMode decides whether this tap checks or clears everything. refreshView
                // then flips the mode and label based on the new count.
                if (selectAllMode) {
                    if (adapter != null) {
                        adapter.setAllChecked(true);
                        refreshView();
                    }
                } else {
                    if (adapter != null) {
                        adapter.setAllChecked(false);
                        refreshView();
                    }
                }
                break;
            }
            case R.id.gl: { // 取消按钮
                // The cancel tap reports source 1, action 3 before the activity finishes.
                reportAction((byte) 1, (byte) 3);
                finish();
                break;
            }
            case R.id.gm: { // 删除按钮
                // The delete tap reports itself, then the current selected count cast to short,
                // before the dialog appears.
                reportAction((byte) 1, (byte) 2);
                reportActionCount((byte) 2, (short) countSelected());

                // 删除对话框
                DialogButtonCallback okOrCancel = new DialogButtonCallback() {
                    
                    // Reports the choice, reports the selected records, and starts the spinner. It
                    // then marks the records on a worker thread and finishes through finishTask.
                    @Override
                    public void onPositive() {
                        reportAction((byte) 2, (byte) 5);
                        reportSelectedSms();
                        // 闪屏动画
                        showLoadingAnimation();

                        // Posted to the main thread by the worker. It hides the spinner, finishes
                        // the activity, and shows a centred long toast built on the application
                        // context, which stays valid after the activity ends.
                        final Runnable finishTask = new Runnable() {
                            
                            @Override
                            public void run() {
                                // 隐藏动画
                                if (mainHandler != null && loadingIcon != null) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingIcon.clearAnimation();
                                            loadingIcon.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                finish();
                                String str = AntiharassApplication.getContext().getString(R.string.cb);
                                View view11 = LayoutInflater.from(AntiharassApplication.getContext()).inflate(
                                        R.layout.cu, null);
                                TextView textView = view11.findViewById(R.id.pz);
                                textView.setText(str);
                                Toast toast = new Toast(AntiharassApplication.getContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0,
                                        ViewUtil.dp2px(AntiharassApplication.getContext(), 200F));
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(view11);
                                toast.show();
                            }
                        };
                        // Each selected record gets status 4 and operation 1 and is passed to
                        // restoreRules with 4. finishTask is posted even when nothing is selected.
                        ThreadUtils.startNamedThread(new Runnable() {
                            @Override
                            public final void run() {
                                ArrayList<SmsRecord> selectedItems = getSelectedItems(rubbishItems);
                                if (selectedItems != null) {
                                    for (SmsRecord oneSms : selectedItems) {
                                        oneSms.status = 4; // 打标
                                        oneSms.operation = 1;
                                    }
                                    SmsRuleStore.restoreRules(AntiharassApplication.getContext(),
                                            selectedItems, 4);
                                }
                                if (mainHandler != null && finishTask != null) {
                                    mainHandler.post(finishTask);
                                }
                            }
                        }, "BlockSelectedTdSms");
                    }
                    
                    // Uses the same prefix as onPositive, but its finishTask does not touch the
                    // spinner. The worker hides the spinner itself before deleting.
                    @Override
                    public void onNegative() {

                        reportAction((byte) 2, (byte) 4);
                        reportSelectedSms();
                        showLoadingAnimation();
                        final Runnable finishTask = new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                String str = AntiharassApplication.getContext().getString(R.string.cb);
                                View view11 = LayoutInflater.from(AntiharassApplication.getContext()).inflate(
                                        R.layout.cu, null);
                                TextView textView = view11.findViewById(R.id.pz);
                                textView.setText(str);
                                Toast toast = new Toast(AntiharassApplication.getContext());
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0,
                                        ViewUtil.dp2px(AntiharassApplication.getContext(), 200F));
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(view11);
                                toast.show();
                            }
                        };
                        ThreadUtils.startNamedThread(new Runnable() {
                            @Override
                            public final void run() {
                                // Before marking, every selected record whose content yields a
                                // non-empty code from VerificationCodeParser has its number saved
                                // through saveVerificationNumber.
                                final ArrayList<SmsRecord> selectedItems = getSelectedItems(rubbishItems);
                                for (SmsRecord oneSms : selectedItems) {
                                    if (!TextUtils.isEmpty(VerificationCodeParser.extractCode(oneSms.content, oneSms.number))) {
                                        AntiharassSettings.saveVerificationNumber(oneSms.number);
                                    }
                                }
                                if (selectedItems != null) {
                                    for (SmsRecord oneSms : selectedItems) {
                                        oneSms.status = 4; // 打标
                                        oneSms.operation = 1;
                                    }
                                    SmsRuleStore.restoreRules(AntiharassApplication.getContext(),
                                            selectedItems, 4);

                                    // 隐藏动画
                                    if (mainHandler != null && loadingIcon != null) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingIcon.clearAnimation();
                                                loadingIcon.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    // The flag is set by deleteItems when an earlier delete
                                    // affected no rows. In that case, this worker prepares its own
                                    // Looper and blocks in Looper.loop until something quits it.
                                    if (AntiharassSettings.isAccessibilityNeededToDelTdSms()) {
                                        Looper.prepare();
                                        final Looper looper = Looper.myLooper();
                                        // When blocking is not allowed, the worker deletes at once
                                        // and quits first. Looper.loop then returns immediately
                                        // because a quit is already pending.
                                        if (!AntiharassHelper.isBlockingAllowed()) {
                                            deleteItems(selectedItems, finishTask);
                                            looper.quit();
                                        } else {
                                            // The runnable handed to the host performs the delete
                                            // and then quits this thread's looper, which releases
                                            // the worker from Looper.loop.
                                            Runnable runnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    deleteItems(selectedItems, finishTask);
                                                    looper.quit();
                                                }
                                            };
                                            try {
                                                // If the host call throws, the exception is only
                                                // printed, deleteItems is not run from here, and the
                                                // looper is quit, so Looper.loop below returns.
                                                AntiharassCommander.invokeHost(7213167, new Object[] {
                                                        runnable
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                looper.quit();
                                            }
                                        }
                                        Looper.loop();
                                    } else {
                                        // Without the flag, the delete runs directly on this
                                        // worker thread and finishTask is posted from deleteItems.
                                        deleteItems(selectedItems, finishTask);
                                    }
                                }
                            }

                        }, "DeleteSelectedTdSms");
                    }
                };
                // Both listeners wrap the same dialog and the same okOrCancel callback, so one
                // callback instance receives both choices.
                DialogController dialogWrapper = new DialogWrapper(this, 13);
                dialogWrapper.setWindowGravity(R.string.cq);
                dialogWrapper.setButtonTextResource(R.string.cp);
                dialogWrapper.setTopIconResource(R.string.cn);
                dialogWrapper.setThemeResource(R.string.co);
                dialogWrapper.setOnClickListener(new DialogButtonBinder.DialogPositiveClickListener(
                        dialogWrapper, okOrCancel));
                dialogWrapper.setPositiveButtonListener(new DialogButtonBinder.DialogNegativeClickListener(
                        dialogWrapper, okOrCancel));
                dialogWrapper.clearContent();
                break;
            }
            case R.id.gu: { // 返回键
                finish();
                break;
            }
        }
    }

    /**
     * Calls made before deleteButton is bound are ignored.
     */
    private void setDeleteEnabled(boolean enableState) {
        if (deleteButton != null) {
            deleteButton.setEnabled(enableState);
        }
    }

    /** 获取选中项 */
    static ArrayList<SmsRecord> getSelectedItems(List<SmsRecord> items) {
        ArrayList<SmsRecord> selectedItems = new ArrayList<SmsRecord>();
        // items must be non-null, because it is iterated directly.
        for (SmsRecord oneSms : items) {
            if (oneSms.selected) {
                // Inserting at index 0 reverses the order: with r1, r2 and r3 all selected, the
                // result is [r3, r2, r1].
                selectedItems.add(0, oneSms);
            }
        }
        // An empty result becomes null, so every caller has to check for null before using it.
        if (selectedItems.size() == 0) {
            selectedItems = null;
        }
        return selectedItems;
    }

    /**
     * 删除选中项目
     */
    private void deleteItems(ArrayList<SmsRecord> selectedItems, Runnable finishTask) {
        // The number of affected rows from deleteRules decides the flag that onNegative checks on
        // the next delete.
        int effected = SmsRuleStore.deleteRules(AntiharassApplication.getContext(), selectedItems);

        // Example: 3 rows deleted clears the flag, so the next delete runs directly. 0 rows sets
        // it, so the next delete goes through the looper and host path.
        if (effected > 0) {
            AntiharassSettings.setAccessibilityNeededToDelTdSms(false);
        } else {
            AntiharassSettings.setAccessibilityNeededToDelTdSms(true);
        }

        // 结束
        if (mainHandler != null && finishTask != null) {
            // finishTask is posted to the main thread whatever the delete result, so the screen
            // always closes after a delete.
            mainHandler.post(finishTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load is guarded and asynchronous, so the count reported below is whatever list
        // exists right now, and 0 while rubbishItems is still null.
        loadData();
        // Reports the screen being shown as source 1, action 1.
        reportAction((byte) 1, (byte) 1);
        reportActionCount((byte) 1, (short) (rubbishItems == null ? 0 : rubbishItems.size()));
    }

    private static void reportActionCount(byte action, short count) {
        // The report's action and count are copied into a new report instance, and that copy is
        // what gets saved.
        MessageSubscriptionNumberReport report = new MessageSubscriptionNumberReport();
        report.action = action;
        report.number = count;
        CallRecordReporter.saveCallRecord(new MessageSubscriptionNumberReport(report.action,
                report.number), false);
    }

    /**
     * source is stored in the report's action field and action in its operation field. For
     * example, cancel's (1, 3) saves action 1 with operation 3.
     */
    private static void reportAction(byte source, byte action) {
        MessageSubscriptionActionReport report = new MessageSubscriptionActionReport();
        report.action = source;
        report.operation = action;
        CallRecordReporter.saveCallRecord(new MessageSubscriptionActionReport(report.action,
                report.operation), false);
    }

}
