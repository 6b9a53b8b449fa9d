/*
 * Lists SMS records, fed either by the SMS rule store's blocked-rule query or by live events from
 * the SMS firewall manager, with a spinning loading image, an empty view, a clear button and a
 * report button. loadData is the entry point: it works only while SmsRuleStore.initialized is set,
 * builds a fresh list and adapter, and picks the data path by whether read-SMS permission is
 * granted. Changes to smsList are made in runnables posted to handler, mostly through postOnUi,
 * which also notifies the adapter. markDataDirty and markAllRead set the store flag again so that
 * the next loadData reloads.
 */
package blocker.ks.cm.antivirus.antiharass.components;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import blocker.com.alterel.security.callblock.config.DataLoadListener;
import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.util.MmsPartQuery;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.callblock.smsfirewall.report.PermissionGuideReport;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.adapter.BlockListAdapter3;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistTask;
import blocker.ks.cm.antivirus.antiharass.calllistener.CallEventListener;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleSmsListener;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.provider.SmsFirewallManager;
import blocker.antivirus.antiharass.ui.CompletionCallback;
import blocker.antivirus.antiharass.ui.DialogCallback;
import blocker.antivirus.antiharass.ui.ReportRubbishSmsActivity;
import blocker.antivirus.antiharass.ui.SmsDeleteDialog;
import blocker.antivirus.antiharass.ui.SmsFirewallDialog;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.antivirus.dnd.nightsetup.NightModeHelper;
import blocker.ks.cm.antivirus.hold.Hold1Activity;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.List;

public final class RubbishSmsViewPagerItem extends PagerItemBase implements View.OnClickListener {
    View emptyView;
    BlockListAdapter3 smsAdapter;
    /**
     * True from a reload in loadData until getSmsData's onLoaded or an onSmsRemoved event;
     * markAllRead does nothing while it is set.
     */
    boolean loading;
    /**
     * Target of a deferred scroll; these strings and needScroll are filled by setPendingScroll and
     * used by getSmsData's onLoaded.
     */
    String pendingPhoneNum;
    String pendingContent;
    boolean needScroll;
    Hold1Activity hold1Activity;
    Fragment fragment;
    private Button cleanButton;
    private Button reportButton;
    ImageView loadingImage;
    private PermissionGuideReport smsStatReporter;
    /**
     * First argument of every reportBlockPage call in onClick: 1 on the first visit to the
     * intercept page, 2 on later visits.
     */
    private byte entrySource;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds this page;
     * every list and view update goes through it.
     */
    Handler handler;
    /**
     * Given to the BlacklistTask on the no-permission path; only its onClear does anything.
     */
    private CallEventListener pagerStateListener;

    /**
     * By the time this body runs, PagerItemBase has already called initViews, so the views are
     * bound, but handler and the other fields below were still unset during inflation.
     */
    public RubbishSmsViewPagerItem(Activity activity, PagerCallback pagerCallback, Fragment fragment, int pageId) {
        super(activity, pagerCallback);
        
        this.loading = false;
        this.pendingPhoneNum = "";
        this.pendingContent = "";
        this.needScroll = false;
        this.entrySource = (byte) 1;
        this.handler = new Handler();
        this.pagerStateListener = new CallEventListener() {
            @Override
            public final void onStart() {
            }

            @Override
            public final void onStop() {
            }

            @Override
            public final void onRefresh() {
            }

            @Override
            public final void onError() {
            }

            @Override
            public final void onClear() {
                // The fragment tested here is the constructor parameter. The reload is skipped
                // once that fragment is no longer added, so a task that finishes late does not
                // fill a detached page.
                if (fragment.isAdded())
                    getSmsData();
            }
        };
        // Throws ClassCastException if the activity is not a Hold1Activity; the dialogs and the
        // report screen need that type.
        this.hold1Activity = (Hold1Activity) activity;
        this.fragment = fragment;
        this.pageId = pageId;
        this.smsStatReporter = new PermissionGuideReport();
        PermissionGuideReport localSmsStatReporter = this.smsStatReporter;
        // Turns the page id into the report source: 4 gives 3, 5 gives 2, 6 gives 4, 9 gives 1,
        // and any other id gives 7. For example, pageId 5 reports source 2.
        switch (pageId) {
            case 4:
                localSmsStatReporter.source = (byte) 3;
                break;
            case 5:
                localSmsStatReporter.source = (byte) 2;
                break;
            case 6:
                localSmsStatReporter.source = (byte) 4;
                break;
            case 9:
                localSmsStatReporter.source = (byte) 1;
                break;
            default:
                localSmsStatReporter.source = (byte) 7;
                break;
        }
        PermissionGuideReport localPermissionGuideReport = this.smsStatReporter;
        localPermissionGuideReport.functionType = (byte) 1;
        boolean isEnter = AntiharassSettings.isFirstEnterInterceptPage();
        this.entrySource = !isEnter ? (byte) 2 : (byte) 1;
    }

    @Override
    final void initViews() {
        // attachToRoot is true, so inflate returns this view itself; findViewById on inflate and
        // on this therefore reach the same children.
        View inflate = this.layoutInflater.inflate(R.layout.a_, this, true);
        this.emptyView = inflate.findViewById(R.id.gk);
        this.listView = inflate.findViewById(R.id.gj);
        this.loadingImage = inflate.findViewById(R.id.gn);
        this.cleanButton = findViewById(R.id.gl);
        this.cleanButton.setOnClickListener(this);
        this.reportButton = findViewById(R.id.gm);
        this.reportButton.setOnClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Returning false leaves the long click unconsumed.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }

    /**
     * Adds blocked records from the rule store to smsList, which must already have been created by
     * loadData because records are added without a null check. Each onResult adds one record
     * through postOnUi, and the first record hides the spinner. onLoaded then queues the
     * empty-view switch and, after a setPendingScroll call, the scroll. Because both go to the
     * same handler after the record additions queued by earlier onResult calls, the scroll
     * searches the filled list.
     */
    final void getSmsData() {
        SmsRuleStore.queryBlockedRules(AntiharassApplication.getContext(),
                new DataLoadListener() {
                    @Override
                    public final void onResult(final SmsRecord smsRecord) {
                        postOnUi(new Runnable() {
                            @Override
                            public final void run() {
                                smsList.add(smsRecord);
                                if (smsList.size() == 1) {
                                    hideLoading();
                                }
                            }
                        });
                    }

                    @Override
                    public final void onLoaded() {
                        // Cleared on the callback thread, before the queued view updates run.
                        loading = false;
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (smsList == null || smsList.size() <= 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }
                                hideLoading();
                            }
                        });
                        Log.e("RubbishSmsViewPagerItem", "needScroll :" + needScroll);
                        if (needScroll) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    scrollToSms(pendingPhoneNum, pendingContent);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Writes read_state 1 only to the store row with this system id; updating the in-memory
     * readState is left to the caller, as markAllRead does.
     */
    final void setSmsDataRead(SmsRecord smsRecord) {
        SmsRuleStore.updateFieldBySysId(AntiharassApplication.getContext(), smsRecord.sysId, "read_state", 1);
    }

    @Override
    public final void onClick(View v) {
        // Clear button. Stats use page 6 with action 1 when the dialog is shown, 2 on confirm, and
        // 3 when it is dismissed without confirming.
        if (v.getId() == R.id.gl) {
            TelFirewallStats.reportBlockPage(this.entrySource, (byte) 12);
            final SmsFirewallDialog smsFirewallDialog = new SmsFirewallDialog(this.hold1Activity, this.smsList, new DialogCallback() {
                @Override
                public final void onConfirm() {
                    if (smsList != null) {
                        for (SmsRecord smsRecord : smsList) {
                            // Runs on the thread that calls onConfirm, before the on-screen list
                            // is emptied; each record is marked cleared by its row id, not
                            // deleted.
                            SmsRuleStore.updateFieldById(AntiharassApplication.getContext(), smsRecord.id, "cleared", 1);
                        }
                        postOnUi(new Runnable() {
                            @Override
                            public final void run() {
                                smsList.clear();
                                // Right after clear the size is 0, so this branch switches to the
                                // empty view.
                                if (smsList == null || smsList.size() <= 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }
                                hideLoading();
                            }
                        });
                    }
                    reportAction((byte) 6, (byte) 2);
                }
            });
            smsFirewallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    if (!smsFirewallDialog.isConfirmed()) {
                        reportAction((byte) 6, (byte) 3);
                    }
                }
            });
            smsFirewallDialog.show();
            reportAction((byte) 6, (byte) 1);
        } else if (v.getId() == R.id.gm) {
            TelFirewallStats.reportBlockPage(this.entrySource, (byte) 13);
            Intent intent = new Intent(this.hold1Activity, ReportRubbishSmsActivity.class);
            DeviceUtils.startActivitySafely(this.hold1Activity, intent);
        }
    }

    /**
     * Selects the first record whose address equals phoneNum and whose body appears inside
     * content. For example, content "Your code is 1234, do not share" matches a stored body "Your
     * code is 1234". Does nothing when either argument is empty or no record matches, and it needs
     * the adapter that loadData creates.
     */
    public final void scrollToSms(String phoneNum, String content) {
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(content)) {
            Log.e("RubbishSmsViewPagerItem", "phoneNum or  content is empty");
        } else if (this.smsList != null && this.smsList.size() > 0) {
            for (int i = 0; i < this.smsList.size(); i++) {
                SmsRecord smsRecord = this.smsList.get(i);
                if (phoneNum.equals(smsRecord.address) && content.contains(smsRecord.body)) {
                    this.listView.smoothScrollToPosition(i);
                    this.smsAdapter.toggleSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Defers the scroll until getSmsData's onLoaded, because a scroll made before the data arrives
     * would search an empty list.
     */
    public final void setPendingScroll(String phoneNum, String content) {
        this.pendingPhoneNum = phoneNum;
        this.pendingContent = content;
        this.needScroll = true;
    }

    /**
     * Does the full reload only while SmsRuleStore.initialized is true and clears the flag at
     * once, so later calls skip the reload until markDataDirty or markAllRead set it again.
     */
    public final void loadData() {
        if (SmsRuleStore.initialized) {
            SmsRuleStore.initialized = false;
            this.loading = true;
            this.smsList = new ArrayList<>();
            // The callbacks reach the list through the field, so after a reload they write into
            // this new list.
            this.smsAdapter = new BlockListAdapter3(this.context, this.smsList);
            RefreshListener refreshListener = new RefreshListener() {
                @Override
                public final void onRefresh() {
                    // The second post puts the view update behind any messages queued before the
                    // first runnable runs, such as pending record additions.
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (smsList == null || smsList.size() <= 0) {
                                        listView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        listView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    hideLoading();
                                }
                            });
                        }
                    });
                }
            };
            this.smsAdapter.setChangeListener(refreshListener);
            // Setting the adapter through the handler keeps it in order with the list updates
            // posted after it.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    listView.setAdapter(smsAdapter);
                }
            });
            if (this.loadingImage != null) {
                Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.f);
                loadAnimation.setInterpolator(new LinearInterpolator());
                this.loadingImage.setVisibility(View.VISIBLE);
                this.loadingImage.startAnimation(loadAnimation);
            }
            // With SMS permission the page listens for firewall SMS events, and the permission is
            // marked as requested, so the inbox observer checks new messages from now on. Without
            // it, and with the new list still empty, a BlacklistTask runs with argument 5 and its
            // onClear triggers getSmsData.
            if (SmsPermissionChecker.hasReadSmsPermission(AntiharassApplication.getContext())) {
                AntiharassSettings.markSmsPermissionRequested();
                SmsAccessChecker.hasContacts(this.context);
                queryRubbishSms();
            } else if (smsList == null || smsList.size() <= 0) {
                new BlacklistTask(this.pagerStateListener).execute((new Integer[]{5}));
            }
        }
        // Runs on every call, whether or not a reload happened.
        MmsPartQuery.hasMmsParts(AntiharassApplication.getContext());
    }

    /**
     * Sets both store flags, so the next loadData rebuilds the list.
     */
    public static void markDataDirty() {
        SmsRuleStore.initialized = true;
        SmsRuleStore.enabled = true;
    }

    /**
     * Re-enables the store flag, redraws the rows in case their read states changed, and reports
     * page 4 action 1. The pending night-mode flag is cleared before the start, so the start runs
     * once.
     */
    public final void onResume() {
        SmsRuleStore.enabled = true;
        if (this.smsAdapter != null) {
            this.smsAdapter.notifyDataSetChanged();
        }
        reportAction((byte) 4, (byte) 1);
        boolean pending = NightModeHelper.getPending();
        if (pending) {
            NightModeHelper.setPending(false);
            NightModeHelper.start(this.context);
        }
    }

    public static void onStop() {
    }

    /**
     * Flags the store so the next loadData reloads, and sets enabled false until onResume or
     * markDataDirty set it again. Only unread records are written: records with read states 0, 1
     * and 0 cause two store updates, and a second call causes none.
     */
    public final void markAllRead() {
        SmsRuleStore.initialized = true;
        SmsRuleStore.enabled = false;
        if (this.smsList != null && !this.loading) {
            for (SmsRecord smsRecord : this.smsList) {
                if (smsRecord.readState != 1) {
                    smsRecord.readState = 1;
                    setSmsDataRead(smsRecord);
                }
            }
        }
    }

    /**
     * Runs the change and then notifyDataSetChanged in one handler message, so the adapter is told
     * in the same step that the list changes. The null check covers calls made before loadData
     * created the adapter.
     */
    final void postOnUi(final Runnable runnable) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                runnable.run();
                if (smsAdapter != null) {
                    smsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Registers for the firewall manager's SMS events on the permission path of loadData. An
     * inserted record goes to the head of the list, so the newest is first. It is marked read in
     * the store at once on the callback thread, while the list insert waits for the handler.
     */
    private synchronized void queryRubbishSms() {
        SmsFirewallManager.registerListener(new SimpleSmsListener() {
            @Override
            public final void onSmsInserted(final SmsRecord smsRecord) {
                super.onSmsInserted(smsRecord);
                postOnUi(new Runnable() {
                    @Override
                    public final void run() {
                        smsList.add(0, smsRecord);
                        if (smsList.size() == 1) {
                            hideLoading();
                        }
                    }
                });
                setSmsDataRead(smsRecord);
            }

            @Override
            public final void onSmsRemoved(List<SmsRecord> list) {
                super.onSmsRemoved(list);
                loading = false;
                if (smsList != null && smsList.size() > 0 && !AntiharassSettings.isClearSysSmsDialogShown()) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            AntiharassSettings.markClearSysSmsDialogShown();
                            // With no pager callback, the page is treated as the current tab.
                            if (pagerCallback == null || pagerCallback.getCurPagerType() == PagerType.RUBBISH_SMS) {
                                final SmsDeleteDialog smsDeleteDialog = new SmsDeleteDialog(hold1Activity, smsList, new CompletionCallback() {
                                    @Override
                                    public final void onComplete() {
                                        reportAction((byte) 5, (byte) 2);
                                    }
                                });
                                smsDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        if (!smsDeleteDialog.isDeleted()) {
                                            reportAction((byte) 5, (byte) 3);
                                        }
                                    }
                                });
                                smsDeleteDialog.show();
                                reportAction((byte) 5, (byte) 1);
                            }
                        }
                    });
                }
                // Queued whether or not the dialog was offered, so the empty view and the spinner
                // are settled after each removal event.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (smsList == null || smsList.size() <= 0) {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }
                });
            }

            @Override
            public final void onSmsChanged(final List<SmsRecord> list) {
                super.onSmsChanged(list);
                // Copied now: the manager clears its shared list once loading ends.
                final List<SmsRecord> changed = new ArrayList<SmsRecord>(list);
                postOnUi(new Runnable() {
                    @Override
                    public final void run() {
                        // Changed records are appended at the end, while inserted ones go to the
                        // head.
                        smsList.addAll(changed);
                    }
                });
            }
        });
    }

    /**
     * Each report also carries the source from the constructor's pageId mapping and functionType
     * 1; only guidePage and operation change between calls.
     */
    private void reportAction(byte page, byte action) {
        this.smsStatReporter.guidePage = page;
        this.smsStatReporter.operation = action;
        this.smsStatReporter.send();
    }

    /**
     * Always posts, even from the handler's own thread, so the spinner stops after the current
     * message; repeated calls, such as the first record followed by onLoaded, just hide it again.
     */
    final void hideLoading() {
        if (this.loadingImage != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    loadingImage.clearAnimation();
                    loadingImage.setVisibility(View.GONE);
                }
            });
        }
    }
}
