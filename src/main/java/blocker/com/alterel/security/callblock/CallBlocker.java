/*
 * Acts as the process-wide call blocker: a singleton that turns phone-state callbacks into state
 * objects and call sessions, shows or updates the caller-mark window on the main thread, and
 * batches finished call sessions for a delayed cloud report. Listener callbacks go through
 * onPhoneStateChanged, which under lock swaps phoneState for a new state from PhoneStateFactory
 * and hands it the current session; the states then call back into the show and report methods.
 * Finished sessions are queued in pendingEntries and sent when a one-shot alarm fires. A failed
 * batch is put back in the queue and a new alarm is scheduled.
 */
package blocker.com.alterel.security.callblock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.CallRecord;
import blocker.com.alterel.security.callblock.prefs.CallMarkPrefs;
import blocker.com.alterel.security.callblock.database.CallLogSyncThread;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;
import blocker.com.alterel.security.callblock.interfaces.ICallStateListener;
import blocker.com.alterel.security.callblock.phonestate.CommonState;
import blocker.com.alterel.security.callblock.phonestate.PhoneState;
import blocker.com.alterel.security.callblock.phonestate.PhoneStateFactory;
import blocker.com.alterel.security.callblock.telfirewall.telintercept.callendmark.CallEndMarkWindow;
import blocker.com.alterel.security.callblock.ui.CallMarkWindowEx;
import blocker.com.alterel.security.callblock.utils.CloudConfig;
import blocker.com.alterel.security.callblock.utils.Commons;
import blocker.com.alterel.security.callblock.utils.CountryCodeUtil;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.evberia.whoscallsdk.WCApiManager;
import com.evberia.whoscallsdk.net.WCReportCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallBlocker extends CallBlockerBase {

    private static CallBlocker instance = null;
    /**
     * Session of the call in progress, replaced under lock in onPhoneStateChanged: either taken
     * from the previous state or created fresh when a call starts ringing or goes out.
     */
    private CallSession currentSession;

    protected CallBlocker() {
        if (DebugMode.enabled)
            DebugMode.log("CallBlocker","<init>");
        // The listener returned by getCallStateListener; each callback maps a raw telephony event
        // onto a PhoneState and routes it through onPhoneStateChanged.
        stateListener = new ICallStateListener() {

            @Override
            public void onRinging(String incomingNumber) {
                onPhoneStateChanged(PhoneState.RINGING, incomingNumber);
                // Ringing and off-hook both flag the call log as changed for the sync thread; idle
                // and missed do not.
                CallLogSyncThread.setDataDirty(true);
            }

            @Override
            public void onOffhook(String incomingNumber) {
                if (DebugMode.enabled) {
                    DebugMode.log("CallBlocker", "incomingNumber = " + incomingNumber);
                }
                synchronized (lock) {
                    onPhoneStateChanged(PhoneState.OFFHOOK, incomingNumber);
                }
                CallLogSyncThread.setDataDirty(true);
            }

            @Override
            public void onIdle(String incomingNumber) {
                synchronized (lock) {
                    // Idle is handled only once, because a repeated idle callback while already
                    // idle would otherwise rebuild the state and hand the call session over again.
                    if (PhoneState.IDLE != phoneState.getPhoneState()) {
                        onPhoneStateChanged(PhoneState.IDLE, incomingNumber);
                    } else if (DebugMode.enabled) {
                        DebugMode.log("CallBlocker", "Skip irrevalent state change");
                    }
                }
            }

            @Override
            public void onMissed(String incomingNumber) {
                // A missed call is routed as OFFHOOK_OUTGOING, so onPhoneStateChanged starts a new
                // session of type OUTGOING for it.
                onPhoneStateChanged(PhoneState.OFFHOOK_OUTGOING, incomingNumber);
            }
        };
    }

    /**
     * Both factories lazily create the single instance under the class lock; this one also
     * replaces the context on every call, so the last caller's context is the one kept.
     */
    public static synchronized ICallBlocker getInstanceWithContext(Context context) {
        if (null == instance) {
            instance = new CallBlocker();
        }
        instance.setContext(context);
        return instance;
    }
    public static synchronized ICallBlocker getInstance() {
        if (null == instance) {
            instance = new CallBlocker();
        }
        return instance;
    }

    public static Context getAppContext() { return instance.getContext(); }

    @Override
    public void resetState() {
    }

    @Override
    public void reportCallEvent(String callerNumber, String countryCode, int type, String impression) {
        try {
            // Sends the report through WCApiManager with the application's context. Any Throwable,
            // including one from a null application, is caught and printed, so reporting never
            // throws to the caller, and the outcome is only logged in debug mode.
            WCApiManager wcApiManager = WCApiManager.getInstance(getInstance().getApplication().getContext());
            wcApiManager.whoscallReport(callerNumber, countryCode, type, impression, new WCReportCallback() {
                @Override
                public void onSuccess() {
                    if (DebugMode.enabled) {
                        DebugMode.log("CallBlocker","report to whoscall success ");
                    }
                }

                @Override
                public void onError(int i) {
                    if (DebugMode.enabled) {
                        DebugMode.log("CallBlocker","report to whoscall error " + i);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean isBlockingEnabled() {
        // Debug mode always enables marking. Otherwise, an installed competitor app turns it off,
        // and so does the close-check cloud switch combined with call marks being disabled in
        // prefs.
        boolean flag = true;
        if (DebugMode.enabled) {
            return true;
        }
        if (Commons.CompetitorAppConfig.hasCompetitorInstalled()) {
            if (DebugMode.enabled) {
                DebugMode.log("CallBlocker", "Competitors installed, avoid to show callmarker");
            }
            flag = false;
        } else if (CloudConfig.isWindowCloseCheckEnabled() && CallMarkPrefs.getInstance().isCallMarkDisabled()) {
            if (DebugMode.enabled) {
                DebugMode.log("CallBlocker", "Callmark is disabled in settings, might be caused by user close the window more than 10 times.");
            }
            flag = false;
        }
        return flag;
    }

    /**
     * lock2 guards pendingEntries separately from lock, so queuing report records never waits on
     * phone-state handling; receiverScheduled marks that an alarm and its receiver are armed.
     */
    Object lock2 = new Object();
    AtomicBoolean receiverScheduled = new AtomicBoolean(false);
    List<CallRecord> pendingEntries = new ArrayList<>();

    // Random whole multiple of times between min and max (inclusive)
    private long randomDelay(int min, int max, long times) {
        // With min 5, max 20 and times of one hour in ms, nextInt(16) yields 0..15, and adding 5
        // gives 5..20, so the delay is 5 to 20 whole hours.
        Random random = new Random();
        return (random.nextInt(max - min + 1) + min) * times;
    }

    private BroadcastReceiver dailyReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered again with each new alarm, so it is removed once its alarm has fired.
            AntiharassApplication.getContext().unregisterReceiver(this);
            // Cleared before sending so that the error path's onCallSession(null) can arm a fresh
            // alarm.
            receiverScheduled.set(false);

            synchronized (lock2) {
                if (!pendingEntries.isEmpty()) {
                    // Snapshot sent in the request; pendingEntries is cleared before the request is
                    // issued, so entries added later wait for the next alarm.
                    final ArrayList<CallRecord> list = new ArrayList<>(pendingEntries);
                    pendingEntries.clear();

                    CloudClient.getInstance().reportAnalysis(CountryCodeUtil.getMyCountryCode(AntiharassApplication.getContext()), list, new CloudClient.ICloudResponse() {
                        @Override
                        public void onSuccess() {
                            if (DebugMode.enabled) {
                                DebugMode.log("CallBlocker", "Report analysis success ");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (DebugMode.enabled) {
                                DebugMode.log("CallBlocker", "Report analysis fail, schedule to retry ");
                            }

                            synchronized (lock2) {
                                // Failed records go back into the queue, and a null session
                                // re-arms the alarm, so the batch is retried after another random
                                // delay.
                                pendingEntries.addAll(list);
                            }
                            onCallSession((CallSession) null);
                        }
                    });
                }
            }
        }
    };
    /**
     * Queues the session's cloud record, then arms the report alarm unless one is already pending.
     * A null session only arms the alarm. A session whose toCloudRecord returns null makes the
     * method return early without scheduling anything.
     */
    @Override
    public void onCallSession(CallSession session) {
        synchronized (lock2) {
            if (session != null) {
                CallRecord newItem = session.toCloudRecord();
                if (null == newItem) return;
                pendingEntries.add(newItem);
            }
        }

        if (!receiverScheduled.get()) {
            receiverScheduled.set(true);
            Context context = AntiharassApplication.getContext();
            if (context != null) {
                try {
                    Intent backgroundIntent = new Intent("com.alterel.security.callblock.dailyreport");
                    // FLAG_ONE_SHOT with request code 1 makes the broadcast usable once; the
                    // receiver is registered at runtime for the same action so that the alarm
                    // reaches dailyReportReceiver.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, backgroundIntent, PendingIntent.FLAG_ONE_SHOT);

                    AlarmManager alarmManager = (AlarmManager) AntiharassApplication.getContext().getSystemService(Context.ALARM_SERVICE);
                    long trigger = System.currentTimeMillis() + randomDelay(5, 20, 1000 * 60 * 60);
                    // RTC is a non-waking alarm type, so if the device is asleep the report is
                    // delivered when it next wakes rather than exactly at trigger.
                    alarmManager.set(AlarmManager.RTC, trigger, pendingIntent);

                    context.registerReceiver(dailyReportReceiver, new IntentFilter("com.alterel.security.callblock.dailyreport"));
                } catch (Throwable t) {
                    // On any failure the flag is reset so the next session tries to schedule
                    // again; queued records stay in pendingEntries.
                    receiverScheduled.set(false);
                }
            }
        }
    }

    /**
     * Shows the mark only when marking is enabled, callerInfo is non-null, phoneState reports
     * isOutgoing and the show-call-mark pref is on; the window work is posted to the main-looper
     * handler. Note the mapping: actionValue becomes pageIndex and value becomes subIndex. A
     * window that is already showing is updated rather than shown again.
     */
    public synchronized void showCallMark(final CallerInfo callerInfo,
            boolean doUpdate,
            final int value, final int actionValue) {
        if (isBlockingEnabled()) {
            synchronized (lock) {
                if (null != callerInfo && phoneState.isOutgoing() && CallMarkPrefs.getInstance().isShowCallMark()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callerInfo) {
                                CallMarkWindowEx cmw = CallMarkWindowEx.getInstance();
                                cmw.pageIndex = actionValue;
                                cmw.subIndex = value;
                                cmw.updateCallerInfo(callerInfo);
                                if (cmw.isShowing()) {
                                    cmw.updateCallerInfo(callerInfo);
                                } else {
                                    cmw.showCallerInfo(callerInfo);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Like showCallMark, but it never shows a hidden window and always updates the caller in place.
     */
    public synchronized void showCallMarkAlways(final CallerInfo callerInfo, final int value, final int actionValue) {
        // Same gating, main-thread posting and index mapping as showCallMark.
        if (isBlockingEnabled()) {
            synchronized (lock) {
                if (null != callerInfo && phoneState.isOutgoing() && CallMarkPrefs.getInstance().isShowCallMark()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callerInfo) {
                                CallMarkWindowEx cmw = CallMarkWindowEx.getInstance();
                                cmw.pageIndex = actionValue;
                                cmw.subIndex = value;
                                cmw.updateCallerInfo(callerInfo);
                                cmw.updateCallerInfo(callerInfo);
                            }
                        }
                    });
                }
            }
        }


    }

    /**
     * applyCallerAction, handleIncomingCall, notifyCallerResult and applyBlockAction all reduce to
     * showCallMark with the same value and actionValue.
     */
    @Override
    public void applyCallerAction(CallerInfo callerInfo, boolean doUpdate,final int value, final int actionValue) {
        showCallMark(callerInfo, doUpdate == true ? true : false, value, actionValue);
    }

    @Override
    public void handleIncomingCall(CallerInfo callerInfo, boolean isLocalIncall, final int value, final int actionValue) {
        showCallMark(callerInfo, isLocalIncall == true ? true : false, value, actionValue);
    }

    @Override
    public void notifyCallerResult(CallerInfo callerInfo, boolean isLocalIncall,final int value, final int actionValue) {
        showCallMark(callerInfo, isLocalIncall == true ? true : false, value, actionValue);
    }

    @Override
    public void applyBlockAction(CallerInfo callerInfo,final int value, final int actionValue) {
        showCallMark(callerInfo, false, value, actionValue);
    }

    @Override
    public void showBlockNotification(CallerInfo callerInfo, boolean isHangup,final int value, final int actionValue) {
        // A hangup notification only updates the window in place through showCallMarkAlways;
        // otherwise showCallMark may also bring the window up.
        if (!isHangup) {
            showCallMark(callerInfo, false, value, actionValue);
        } else {
            showCallMarkAlways(callerInfo, value, actionValue);
        }
    }
    
    /**
     * Does nothing unless cloud config enables blocking or MCC logging. Under lock, the session is
     * first taken from the old state; a new one replaces it when a call starts ringing (INCOMING)
     * or goes out (OUTGOING). The new state from PhoneStateFactory then handles the number with
     * that session.
     */
    final void onPhoneStateChanged(PhoneState action, String incomingNumber) {
        if (CloudConfig.isBlockingEnabled() || CloudConfig.isLogMccEnabled()) {
            synchronized(lock) {
                currentSession = phoneState.getCallSession(this);

                if (action == PhoneState.RINGING || action == PhoneState.OFFHOOK_OUTGOING) {
                    currentSession = CallSession.createSession(
                            action == PhoneState.RINGING ? CallSession.CallType.INCOMING : CallSession.CallType.OUTGOING,
                            CountryCodeUtil.getMyCountryCode(context));
                }

                phoneState = PhoneStateFactory.create(action);
                if (phoneState != null) {
                    phoneState.handleCall(this, incomingNumber, currentSession);
                }
            }
        }
    }

    /**
     * Shows the call-end mark window for a non-empty number longer than 6 characters, unless the
     * contact lookup status came from cache. For example, a 5-digit short code is skipped, while a
     * 7-digit number is shown.
     */
    @Override
    public void reportNumberInfo(String number, String text, String smsType) {
        if (!TextUtils.isEmpty(number)) {
            CommonState.CommonStateStatus lookupStatus = CommonState.lookupContactStatus(number);
            boolean needReportCallLogWindow = true;

            if (lookupStatus != null && lookupStatus.fromCache) {
                needReportCallLogWindow = false;
            }
            if (number.length() > 6 && needReportCallLogWindow) {
                CallEndMarkWindow callEndMark = new CallEndMarkWindow();
                callEndMark.show(context, number, text, smsType);
            }
        }
    }
}
