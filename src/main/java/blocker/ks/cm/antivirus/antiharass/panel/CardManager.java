/*
 * Builds the anti-harassment screen's cards, loads SMS, call and anti-fraud data through listener
 * callbacks, and sends the resulting counts to the status panel through a main-looper handler. The
 * data callbacks refill the shared sets callNumbers and smsIds and set the two loaded flags.
 * Whichever of the SMS or call loads finishes second runs the one-time contact-panel step. attach
 * must run before resume, saveSettings or reload, because those use headerCard and callPanel
 * directly. Counts stay silent until the dashboard's downward animation ends, which clears
 * initialLoad and reloads; destroy sets destroyed and drops queued UI work.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.list.AntiFraudCallback;
import blocker.ks.cm.antivirus.antifraud.list.AntiFraudDataManager;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleCallItemsListener;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleSmsListener;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.antiharass.provider.CallBlockListManager;
import blocker.ks.cm.antivirus.antiharass.provider.RequestCounter;
import blocker.ks.cm.antivirus.antiharass.provider.SmsFirewallManager;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.view.AnimationStateListener;
import blocker.ks.cm.antivirus.view.DashboardView;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cards receive this instance as their PanelCallback, which lets them call onPanelUpdated.
 */
public final class CardManager implements PanelCallback {
    /**
     * Receives the SMS record list in onSmsLoaded.
     */
    AntiharassListPanel attach;
    CallLogCard callCard;
    /**
     * Status panel that shows the call, SMS and anti-fraud counts; the handler messages and
     * saveSettings read from it or write to it.
     */
    AntiharassStatusPanel callPanel;
    AntiharassContactPanel blockCard;
    /**
     * Placeholder card, hidden once any SMS or call list comes back non-empty.
     */
    PlaceholderCard smsCard;

    private HarassScoreCard headerCard;
    private DashboardView dashboard;
    /**
     * Set by destroy; most listener callbacks check it and do nothing once it is true.
     */
    boolean destroyed = false;

    /**
     * Both loaded flags must be true before the contact-panel step can run; neither is ever reset
     * to false.
     */
    boolean smsDataLoaded = false;
    boolean callDataLoaded = false;
    private boolean pendingReload = false;

    /**
     * Stops loadData from registering another SMS listener until onSmsRemoved sets it back to
     * true.
     */
    boolean needsLoad = true;

    /**
     * Holds call numbers, so repeated numbers are counted once; its size is the call count sent to
     * the status panel.
     */
    Set<String> callNumbers = new HashSet<>();
    Set<Integer> smsIds = new HashSet<>();
    /**
     * Cleared when a fraud load starts and filled when it completes.
     */
    List<AntiFraudInfo> fraudItems = new ArrayList<>();

    /**
     * While true, data callbacks update the sets but send no count messages.
     */
    boolean initialLoad = true;
    /**
     * Never reset, so the contact-panel step runs at most once per CardManager.
     */
    boolean fraudLoadStarted = false;
    /**
     * Codes 0 and 1 show the call count, 3 and 4 show the SMS count, without and with animation;
     * other codes are ignored. Set sizes are read when the message is handled, not when it is
     * sent.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x0:
                    // LOG
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("CardManager", "MSG_UPDATE_CALL_COUNT_NO_ANIMATION = " + callNumbers.size());
                    }
                    if (callPanel != null) {
                        callPanel.setCallLogCount(callNumbers.size(), false);
                    }
                    break;
                case 0x1:
                    // LOG
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("CardManager", "MSG_UPDATE_CALL_COUNT_WITH_ANIMATION = " + callNumbers.size());
                    }
                    if (callPanel != null) {
                        callPanel.setCallLogCount(callNumbers.size(), true);
                    }
                    break;
                case 0x3:
                    if (callPanel != null) {
                        callPanel.setSmsCount(smsIds.size(), false);
                    }
                    break;
                case 0x4:
                    // LOG
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("CardManager", "MSG_UPDATE_SMS_COUNT_WITH_ANIMATION = " + smsIds.size());
                    }
                    if (callPanel != null) {
                        callPanel.setSmsCount(smsIds.size(), true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The header card is built first because the dashboard view is looked up inside it. Only the
     * first four cards go through initCard; the list, call-log and contact panels are created
     * without it.
     */
    public final void attach(Activity activity, ViewGroup view, ViewGroup header) {
        destroyed = false;
        headerCard = new HarassScoreCard(activity, header, uiHandler, this);
        initCard(headerCard);
        callPanel = new AntiharassStatusPanel(activity, view, uiHandler, this);
        initCard(callPanel);
        HarassToolsCard aboutCard = new HarassToolsCard(activity, view, uiHandler, this);
        initCard(aboutCard);
        smsCard = new PlaceholderCard(activity, view, uiHandler, this);
        initCard(smsCard);
        attach = new AntiharassListPanel(activity, view, uiHandler, this);
        callCard = new CallLogCard(activity, view, uiHandler, this);
        blockCard = new AntiharassContactPanel(activity, view, uiHandler, this);
        dashboard = ((DashboardView) headerCard.findView(R.id.i2));
        dashboard.addListener(dashboardListener);
    }

    public final void reload() {
        loadData();
    }

    /**
     * Saves the panel's current counts so that resume can show them before fresh data arrives.
     */
    public final void saveSettings() {
        headerCard.onActivityFinishing();
        AntiharassSettings.setSmsDataCount(callPanel.getSmsCount());
        AntiharassSettings.setCallDataCount(callPanel.getCallLogCount());
        AntiharassSettings.setFraudDataCount(callPanel.getAntifraudCount());
    }

    public final void pause() {
        if (headerCard != null) {
            headerCard.showScanning();
        }
    }

    /**
     * Shows the saved counts without animation and asks the panel for its block count.
     */
    public final void resume() {
        headerCard.onDetach();
        if (callPanel != null) {
            callPanel.onDetach();
            callPanel.setCallLogCount(AntiharassSettings.getCallDataCount(), false);
            callPanel.setSmsCount(AntiharassSettings.getSmsDataCount(), false);
            callPanel.setAntifraudCount(AntiharassSettings.getFraudDataCount(), false);
            callPanel.requestBlockCount();
        }
        // The first resume only arms the flag; later ones reload the data.
        if (pendingReload) {
            loadData();
        } else {
            pendingReload = true;
        }
    }

    /**
     * Registers an SMS listener (when needsLoad allows it), refreshes the call list (when
     * RequestCounter reports the previous request finished), and always requests the fraud list.
     */
    private void loadData() {
        if (needsLoad) {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CardManager", "getSmsData");
            }
            // Cleared before registering, so a reload during the SMS load skips this block.
            needsLoad = false;

            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CardManager", "getSmsData");
            }
            SmsFirewallManager.registerListener(new SimpleSmsListener(AntiharassSettings.isFirstGetSmsData()) {
                @Override
                public void onSmsLoaded(final List<SmsRecord> smsDataList) {
                    // A null list is ignored. View updates are posted so that they run on the main
                    // looper.
                    if (!destroyed && smsDataList != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                attach.setItems(smsDataList);
                                if (smsDataList.size() > 0) {
                                    smsCard.hide();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onSmsRemoved(List<SmsRecord> smsList) {
                    super.onSmsRemoved(smsList);
                    if (!destroyed) {
                        // Replaces the whole set: it is cleared, then refilled from the given
                        // records, so duplicate ids collapse.
                        smsIds.clear();
                        for (SmsRecord sms : smsList) {
                            smsIds.add(sms.id);
                        }
                        if (!initialLoad) {
                            uiHandler.sendEmptyMessage(0x4);
                        }
                        final PanelContract panel = blockCard;
                        smsDataLoaded = true;
                        // Example: if SMS finishes first, callDataLoaded is still false and
                        // nothing happens here. onRefresh later finds both flags true and runs the
                        // step. The step only posts work if the contact panel is active.
                        if (callDataLoaded && smsDataLoaded && !fraudLoadStarted) {
                            fraudLoadStarted = true;
                            if (panel.isActive()) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        blockCard.hide();
                                        smsCard.hide();
                                        initCard(panel);
                                    }
                                });
                            }
                        }
                        // Marks SMS data fetched only when at least one id was collected.
                        if (smsIds.size() != 0) {
                            AntiharassSettings.markSmsDataFetched();
                        }
                        loadFraudList();
                        // Re-arms needsLoad, so the next loadData registers a fresh SMS listener.
                        needsLoad = true;
                    }
                }

                @Override
                public void onSmsInserted(SmsRecord record) {
                    super.onSmsInserted(record);
                    if (!destroyed) {
                        // A single insert adds one id and, after the initial load, refreshes the
                        // count without animation.
                        smsIds.add(record.id);
                        if (!initialLoad) {
                            uiHandler.sendEmptyMessage(0x3);
                        }
                    }
                }
            });
        }

        if (!RequestCounter.isFinished()) {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CardManager", "上次请求还没完成，不请求");
            }
        } else {
            // markRequesting is only called when this is the first call-data fetch.
            if (AntiharassSettings.isFirstGetCallData()) {
                RequestCounter.markRequesting();
            }
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CardManager", "getCallData");
            }
            CallBlockListManager.refresh(new SimpleCallItemsListener(AntiharassSettings.isFirstGetCallData()) {
                @Override
                public void onCallsLoaded(final List<CallItemInfo> callDataList) {
                    if (!destroyed && callDataList != null) {
                        if (AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo("CardManager", "requestCallLogData: callDataList= " + callDataList);
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callCard.updateList(callDataList);
                                if (callDataList.size() > 0) {
                                    smsCard.hide();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCallsRemoved(List<CallItemInfo> callList) {
                    if (!destroyed) {
                        // Replaces the call-number set wholesale, the same way onSmsRemoved
                        // replaces the SMS ids.
                        callNumbers.clear();
                        for (CallItemInfo call : callList) {
                            callNumbers.add(call.number);
                        }
                        if (!initialLoad) {
                            uiHandler.sendEmptyMessage(0x1);
                        }
                    }
                }

                @Override
                public void onItemsChanged(final List<CallItemInfo> changedCalls) {
                    if (!destroyed) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callCard != null) {
                                    callCard.postCallItems(changedCalls);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCallInserted(final CallItemInfo callItem) {
                    if (!destroyed) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callCard != null) {
                                    callCard.updateItem(callItem);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCallRemoved(CallItemInfo callItem) {
                    if (!destroyed) {
                        if (callItem != null) {
                            // A null item adds nothing, but the comparison below still runs.
                            callNumbers.add(callItem.number);
                        }
                        // A message is sent only when the set grows past the panel's shown count.
                        // Example: the panel shows 3 and the set reaches 4, so message 0 updates
                        // it to 4 without animation.
                        if (callNumbers.size() > callPanel.getCallLogCount() && !initialLoad) {
                            uiHandler.sendEmptyMessage(0x0);
                        }
                    }
                }

                @Override
                public void onRefresh() {
                    // Marks call data fetched only when some numbers were collected.
                    if (callNumbers.size() != 0) {
                        AntiharassSettings.markCallDataFetched();
                    }
                    final PanelContract panel = blockCard;
                    callDataLoaded = true;
                    if (callDataLoaded && smsDataLoaded && !fraudLoadStarted) {
                        fraudLoadStarted = true;
                        if (panel.isActive()) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    blockCard.hide();
                                    smsCard.hide();
                                    initCard(panel);
                                }
                            });
                        }
                    }
                }
            });
        }
        // Runs on every loadData call, even when the SMS and call blocks were both skipped.
        loadFraudList();
    }

    /**
     * Does nothing unless anti-fraud is enabled. The count shown is infos.size() from this load,
     * not the size of fraudItems.
     */
    final void loadFraudList() {
        if (isAntiFraudEnabled()) {
            AntiFraudDataManager.getInstance().requestLoad(new AntiFraudCallback() {
                @Override
                public final void onStart() {
                    fraudItems.clear();
                }

                @Override
                public final void onComplete(final List<AntiFraudInfo> infos) {
                    fraudItems.addAll(infos);
                    uiHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            callPanel.setAntifraudCount(infos.size(), true);
                        }
                    });
                }

                @Override
                public final void onError() {
                }
            });
        }
    }

    @Override
    public final void onPanelUpdated() {
        pendingReload = false;
    }

    /**
     * Calls onAttach on the header card, then sets destroyed. removeCallbacksAndMessages(null)
     * drops every pending message and posted runnable on the handler, so queued card updates never
     * run.
     */
    public final void destroy() {
        if (headerCard != null) {
            headerCard.onAttach();
        }
        destroyed = true;
        uiHandler.removeCallbacksAndMessages(null);
        CallBlockListManager.resetQueued();
    }

    /**
     * Sets -1 only when the card reports itself active; inactive cards are left untouched.
     */
    static void initCard(final PanelContract view) {
        if (view.isActive()) {
            view.setValue(-1);
        }
    }

    /**
     * Only the end of a downward animation matters: it clears initialLoad, so later callbacks send
     * count messages, and it reloads the data. Upward ends and animation starts are ignored.
     */
    private AnimationStateListener dashboardListener = new AnimationStateListener() {
        @Override
        public final void onAnimationStart(boolean up) {}

        @Override
        public final void onAnimationEnd(boolean up) {
            if (!up) {
                initialLoad = false;
                reload();
            }
        }
    };

    /**
     * Both the host-version check and the global preference must pass; the preference counts as
     * true when it has not been set.
     */
    public static boolean isAntiFraudEnabled() {
        return AntiharassHelper.isHostVersionAtLeast40151000() && HostPrefs.getGlobalBoolean("key_anti_fraud_enable", true);
    }
}
