/*
 * Singleton call-block coordinator that turns phone-state notifications into strategy changes,
 * queues finished calls for a delayed batched cloud report, and drives the caller-mark window. The
 * listener built in the constructor maps each notification to a StrategyType state and hands it to
 * handleStrategyEvent. Under the inherited lock, handleStrategyEvent swaps in a new strategy from
 * StrategyFactory and lets it handle the number with the current session. Sessions passed to
 * handleSession become CallRecords in pendingRecords, and they leave only when the alarm-driven
 * dailyReportReceiver fires and sends them in one batch. The handleCaller, markCaller and
 * recordCallerAction entry points all funnel into postCallerNotice or postCallerNoticeAlt, which
 * update the window through the inherited handler.
 */
package blocker.com.alterel.security.callblock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.cloud.CallRecord;
import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.FailureCallback;
import blocker.com.alterel.security.callblock.config.CallBlockConfig;
import blocker.com.alterel.security.callblock.config.CallerIdAppChecker;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;
import blocker.com.alterel.security.callblock.controller.CallerLookup;
import blocker.com.alterel.security.callblock.controller.StrategyFactory;
import blocker.com.alterel.security.callblock.controller.StrategyType;
import blocker.com.alterel.security.callblock.database.CallLogSyncThread;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.listener.StringNotifier;
import blocker.com.alterel.security.callblock.prefs.CallMarkPrefs;
import blocker.com.alterel.security.callblock.telfirewall.check.popup.CallBlockPopup;
import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;
import blocker.ks.cm.antivirus.family.msgtransfer.MsgTransferManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallBlockManager extends CallBlockBase {

    public static int sessionCount = 0;
    public static String currentNumber = null;
    private static CallBlockManager instance = null;
    /**
     * Session the current strategy works on; it is replaced by a fresh one whenever a call starts
     * (STATE_MISSED or STATE_OUTGOING), and it is written under lock.
     */
    CallSession currentSession;
    /**
     * Guards pendingRecords, kept apart from the inherited strategy lock.
     */
    Object sessionLock = new Object();
    /**
     * True while a report alarm is armed and dailyReportReceiver is registered; handleSession arms
     * a new alarm only when this is false.
     */
    AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /**
     * CallRecords waiting for the next batched cloud report.
     */
    List<CallRecord> pendingRecords = new ArrayList<CallRecord>();

    protected CallBlockManager() {
        super();
        blockListener = new StringNotifier() {

            @Override
            public void notifyIncoming(String incomingNumber) {
                if (AntiharassLogger.isInfoLogEnabled())
                    AntiharassLogger.logInfo("CallBlocker","系统广播，有来电,号码为 " + incomingNumber);
                ;
                // STATE_MISSED opens a fresh typeOne session in handleStrategyEvent; the call log
                // is then flagged dirty for CallLogSyncThread.
                handleStrategyEvent(StrategyType.STATE_MISSED, incomingNumber);
                CallLogSyncThread.setDataDirty(true);
            }

            @Override
            public void notifyOutgoing(String incomingNumber) {
                if (AntiharassLogger.isInfoLogEnabled())
                    AntiharassLogger.logInfo("CallBlocker","系统广播，接通电话,号码为 " + incomingNumber);
                ;
                // The check and the switch happen under one lock, so only a call still in
                // STATE_MISSED moves to STATE_RISK; handleStrategyEvent re-enters the same
                // monitor, which Java allows.
                synchronized (lock) {
                    if (StrategyType.STATE_MISSED == strategy.getType()) {
                        handleStrategyEvent(StrategyType.STATE_RISK, incomingNumber);
                    }
                }
                CallLogSyncThread.setDataDirty(true);
            }

            @Override
            public void notifyMissed(String incomingNumber) {
                synchronized (lock) {
                    if (AntiharassLogger.isInfoLogEnabled())
                        AntiharassLogger.logInfo("CallBlocker","系统广播，挂断电话,号码为 " + incomingNumber);
                    ;
                    // A second end notification in a row is ignored, so STATE_ENDED is not handled
                    // twice back to back.
                    if (StrategyType.STATE_ENDED != strategy.getType()) {
                        handleStrategyEvent(StrategyType.STATE_ENDED, incomingNumber);
                    }
                }
            }

            @Override
            public void notifyBlocked(String incomingNumber) {
                // A call already in STATE_OUTGOING is not restarted, so repeated notifications
                // keep the same session.
                if (StrategyType.STATE_OUTGOING != strategy.getType()) {
                    if (AntiharassLogger.isInfoLogEnabled())
                        AntiharassLogger.logInfo("CallBlocker", "系统广播，播出电话,号码为 " + incomingNumber);
                    ;
                    handleStrategyEvent(StrategyType.STATE_OUTGOING, incomingNumber);
                }
            }

        };

    }

    /**
     * The order matters: the old strategy's session is taken first. It is replaced by a new
     * CallSession only when a call starts (STATE_MISSED gives CallType.typeOne, STATE_OUTGOING
     * gives typeTwo), and only after that is the strategy swapped.
     */
    private void handleStrategyEvent(int state, String phoneNumber) {
        synchronized(lock) {
            currentSession = strategy.getSession(this);
            if (state == StrategyType.STATE_MISSED || state == StrategyType.STATE_OUTGOING) {
                int callsType = state == StrategyType.STATE_MISSED ? CallType.typeOne : CallType.typeTwo;
                String countryCode = CallerLocationUtil.getLocalCountryName(context);
                currentSession = CallSession.create(callsType, countryCode);
            }
            // The new strategy is stored before the blocking checks below, so the state change
            // sticks even when those checks return early and nothing is handled.
            strategy = StrategyFactory.create(state);
            if (strategy != null) {
                if (state == StrategyType.STATE_OUTGOING) {
                    // Outgoing calls are handled only when blocking is available, and STATE_MISSED
                    // only when blocking is enabled; other states skip these checks.
                    if (!CallBlockConfig.isBlockingAvailable()) {
                        return;
                    }
                } else if (state == StrategyType.STATE_MISSED) {
                    if (!CallBlockConfig.isBlockingEnabled()) {
                        return;
                    }
                }
                strategy.handle(this, phoneNumber, this.currentSession);
            }
        }
    }

    /**
     * Creates the singleton on first use and replaces its context on every call, so the most
     * recent caller's context is the one in use.
     */
    public static synchronized CallHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CallBlockManager();
        }
        instance.setContext(context);
        return instance;
    }

    /**
     * Returns the same singleton but does not set its context.
     */
    public static synchronized CallHandler getInstance() {
        if (instance == null) {
            instance = new CallBlockManager();
        }
        return instance;
    }

    /**
     * Reads the singleton's context, so getInstance must have run first.
     */
    public static Context getInstanceContext() {
        return instance.getContext();
    }

    /**
     * True only when no caller-ID app is installed and either the cloud switch
     * enable_window_close_check is off or the user has not disabled call marking.
     */
    private static boolean shouldShowNotice() {
        boolean isEnabled = false;
        if (!CallerIdAppChecker.isCallerIdAppInstalled()) {
            String callMarkOnCfg = (CloudConfig.getString("callmark", "enable_window_close_check", "0"));
            // A missing, empty or "0" value counts as off and any other value as on; for example,
            // "1" together with call marking disabled makes the method return false.
            boolean isCallMarkFeatureOn = ((callMarkOnCfg != null && callMarkOnCfg.length() > 0) ? !callMarkOnCfg.equalsIgnoreCase("0") : false);
            if (!isCallMarkFeatureOn || !CallMarkPrefs.getInstance().isCallMarkDisabled()) {
                isEnabled = true;
            }
        }

        return isEnabled;
    }

    @Override
    public final void handleSession(final CallSession session) {
        // A null session adds nothing and only re-arms the report alarm; the upload failure
        // callback relies on this to reschedule.
        synchronized (sessionLock) {
            if (session != null) {
                CallRecord callRecord = session.toCloudRecord();
                // A session without caller info produces no record, and the method returns before
                // arming any alarm.
                if (callRecord == null) {
                    return;
                }
                pendingRecords.add(callRecord);
            }
        }

        // The flag is cleared when dailyReportReceiver fires or arming fails, so one alarm stays
        // pending until then.
        if (!receiverRegistered.get()) { // if not registered, re-register
            // The flag is set before arming, and the catch below clears it again, so a failed
            // attempt is retried on the next call.
            receiverRegistered.set(true);
            final Context context = AntiharassApplication.getContext();
            if (context != null) {
                try {
                    // Request code 1 with FLAG_ONE_SHOT, so this pending intent can be delivered
                    // only once.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                            new Intent("com.alterel.security.callblock.dailyreport"), PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager am = (AlarmManager) AntiharassApplication.getContext().getSystemService(Context.ALARM_SERVICE);
                    // nextInt(16) yields 0 to 15; for example, 7 gives 12 hours, which is
                    // 43,200,000 ms.
                    long delayMS = (new Random().nextInt(16) + 5) * 3600000L; // 5 to 20 whole hours
                    // An RTC alarm uses wall-clock time and does not wake the device, so delivery
                    // may wait until the device is awake.
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + delayMS, pendingIntent);
                    // The receiver is registered for the same action the alarm broadcasts, and it
                    // unregisters itself when it fires.
                    context.registerReceiver(dailyReportReceiver, new IntentFilter("com.alterel.security.callblock.dailyreport"));
                } catch (Throwable t) {
                    receiverRegistered.set(false);
                }
            }
        }
    }

    /**
     * Fires once per armed alarm and sends all queued records in one batch.
     */
    private BroadcastReceiver dailyReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An IllegalArgumentException, thrown when the receiver is not registered, is
                // ignored.
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
            }
            // Cleared before sending so that the next handleSession schedules a new alarm.
            receiverRegistered.set(false);
            synchronized (sessionLock) {
                if (!pendingRecords.isEmpty()) {
                    // A copy goes to the cloud because pendingRecords is cleared right after the
                    // call; on failure, the callback puts that copy back and calls
                    // handleSession(null) to arm a new alarm.
                    final List<CallRecord> list = new ArrayList<CallRecord>(pendingRecords);
                    String countryName = CallerLocationUtil.getLocalCountryName(AntiharassApplication.getContext());
                    CloudClient.getInstance().batchQuery(countryName, list, new FailureCallback() {
                        @Override
                        public void onFailure() {
                            pendingRecords.addAll(list);
                            handleSession(null);
                        }
                    });
                    pendingRecords.clear();
                }
            }
        }
    };

    /**
     * The caller is forwarded to MsgTransferManager before any check, so that data is sent even
     * when no window appears. The window is touched only when shouldShowNotice passes, info is
     * non-null, the strategy is async and the user shows call marks.
     */
    private synchronized void postCallerNotice(final CallerInfo info, final int pageIndex, final int subIndex) {

        MsgTransferManager.getInstance().sendPhoneData(info);

        final boolean isShow = shouldShowNotice();
        if(!isShow)
            return;
        synchronized(lock) {
            if(null == info || !strategy.isAsync() || !CallMarkPrefs.getInstance().isShowCallMark())
                    return;
            // The window work runs later through the inherited handler; the indexes are set before
            // updateCallerInfo is called.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CallMarkWindowEx window = CallMarkWindowEx.getInstance();

                    window.subIndex = subIndex;
                    window.pageIndex = pageIndex;
                    window.updateCallerInfo(info);

                    // Opens the window on the first result and only refreshes its content after
                    // that.
                    if(!window.isShowing()) {
                        window.showCallerInfo(info);
                    } else {
                        window.setCallerInfo(info);
                    }

                }

            });
         }
    }


    /**
     * Uses the same gates as postCallerNotice, but the posted task never opens the window: it
     * calls setCallerInfo whether or not the window is showing.
     */
    private synchronized void postCallerNoticeAlt(final CallerInfo info,final int pageIndex,final int subIndex) {
        MsgTransferManager.getInstance().sendPhoneData(info);
        final boolean isShow = shouldShowNotice();
        if(!isShow)
            return;
        synchronized(lock) {
            if(null == info || !strategy.isAsync() || !CallMarkPrefs.getInstance().isShowCallMark())
                    return;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CallMarkWindowEx window = CallMarkWindowEx.getInstance();

                    window.subIndex = subIndex;
                    window.pageIndex = pageIndex;
                    window.updateCallerInfo(info);

                    window.setCallerInfo(info);
                }
            });
         }
    }

    @Override
    public final void handleCallerInfo(final CallerInfo info,final int pageIndex) {
        // Plain caller info always uses sub-index 3; the other entry points pass their own index.
        postCallerNotice(info,pageIndex,3);
    }

    @Override
    public final void handleCallerAction(final CallerInfo info,final int pageIndex,final int index) {
        postCallerNotice(info,pageIndex,index);
    }

    @Override
    public final void markCaller(final CallerInfo info,final int pageIndex,final int index) {
        postCallerNotice(info,pageIndex,index);
    }

    @Override
    public final void recordCallerAction(final CallerInfo info,final int pageIndex,final int index) {
        postCallerNotice(info,pageIndex,index);
    }

    @Override
    public final void handleCallerResult(final CallerInfo info,final boolean isNew,final int pageIndex,final int index) {
        // A result that is not new may open the window; a new one only updates it through
        // postCallerNoticeAlt.
        if(!isNew) {
            postCallerNotice(info,pageIndex,index);
        } else {
            postCallerNoticeAlt(info,pageIndex,index);
        }
    }

    @Override
    public final int getState() {
        // The state constant of whichever strategy is current.
        return strategy.getType();
    }






    @Override
    public final void handleNumberAndName(String number, String name) {
        // The popup appears only for a non-empty number longer than six characters that the local
        // lookup does not find; for example, "123456" is skipped. The empty check runs first, so
        // the lookup and the length check never see null.
        if (TextUtils.isEmpty(number) || CallerLookup.lookupLocal(number).found || number.length() <= 6) {
            return ;
        }
        CallBlockPopup callBlockPopup = new CallBlockPopup();
        callBlockPopup.showFor(context, number, name);
    }
}
