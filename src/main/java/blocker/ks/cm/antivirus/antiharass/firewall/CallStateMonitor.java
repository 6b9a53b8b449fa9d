/*
 * Watches telephony call-state changes, forwards them to the call-block notifier and writes
 * block-log entries. The constructor and every onCallStateChanged call lazily fetch the
 * CallBlockManager, take its notifier and install a text sink that sends numbers back into
 * recordCall as non-block entries. A ringing call whose number is null, empty or "0" is flagged as
 * hidden. If auto hang-up is on, that call is ended and logged, and when the phone later returns
 * to idle the same flag may open the hidden-number authorization screen on the main thread. Ending
 * a call goes through the ITelephony binder first and falls back to a shell hang-up on a
 * background thread.
 */
package blocker.ks.cm.antivirus.antiharass.firewall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ServiceManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.config.MiscUtils;
import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.listener.StringNotifier;
import blocker.com.alterel.security.callblock.listener.TextSink;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.ui.CallBlockHiddenNumberAuthorizeActivity;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlockLogStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.commands.CallEndController;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.antivirus.dnd.CallFilter;

import com.android.internal.telephony.ITelephony;
import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.alterel.security_cn.cluster.spec.SimpleFunctionCallback;
import com.cms.plugin.antiharass.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CallStateMonitor extends PhoneStateListener {
    /**
     * Binder proxy for the telephony service. It stays null if the constructor lookup fails, and
     * endCall then retries with two other lookups before using it.
     */
    private ITelephony telephony;
    private Context context;
    private BlacklistStore contactResolver;
    private final BlockLogStore callLogWriter;
    private CallHandler callBlockManager;
    private StringNotifier callListener;
    /**
     * Time in milliseconds of the last ringing event accepted on API 18. It is used to drop
     * repeats that arrive within 2000 ms.
     */
    private long lastCheckTime = 0;

    /**
     * Set on each ringing event that gets past CallFilter and read again at idle, so the idle
     * branch acts on the latest ringing call. Nothing here resets it at idle, so it keeps its
     * value until the next unfiltered ring.
     */
    private boolean hiddenNumberCall;

    public CallStateMonitor(Context context, BlockLogStore callLogWriter, String name) {
        this.context = context.getApplicationContext();
        try {
            // The service name comes from the caller. Any failure is swallowed and leaves
            // telephony null, which endCall tolerates.
            IBinder phoneService = ServiceManager.getService(name);
            telephony = ITelephony.Stub.asInterface(phoneService);
        } catch (Throwable X) {
        }
        this.callLogWriter = callLogWriter;
        contactResolver = new BlacklistStore(context.getApplicationContext());
        // Also called on every state change, so a CallBlockManager that is missing at construction
        // can still be picked up later.
        this.initCallBlockListener();
    }

    @Override
    public final void onCallStateChanged(int state, String phoneNumber) {
        this.initCallBlockListener();
        // Every branch below uses the number as returned by CallerLookup2.mapNumber, not the raw
        // one. A null or empty result counts as hidden when ringing.
        String number = CallerLookup2.mapNumber(phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // A number accepted by CallFilter stops all processing for this ring, including
                // the hidden flag. hiddenNumberCall therefore keeps its previous value into the
                // next idle event.
                if (CallFilter.filterCall(number)) {
                    return;
                }
                hiddenNumberCall = number == null || number.length() <= 0 || number.equals("0");
                // On API 18 only, ringing events within 2000 ms of the last accepted one are
                // ignored. For example, events at t=0 and t=1500 let only the first through, while
                // one at t=2100 passes and becomes the new reference. The hidden flag is already
                // updated before this check.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long now = System.currentTimeMillis();
                    if (now - lastCheckTime < 2000) {
                        return;
                    }
                    lastCheckTime = now;
                }
                // callListener is null when no CallBlockManager was available, so every notifier
                // call is guarded.
                if (callListener != null) {
                    callListener.notifyIncoming(number);
                }
                if (hiddenNumberCall) {
                    // The hang-up comes after the incoming notification. The log entry carries a
                    // string resource in place of a number, and isBlock is true, so recordCall
                    // also considers the host alert path for it.
                    if (CallBlockHiddenNumberAuthorizeActivity.isAutoHangUpHiddenNumberCaller()) {
                        this.endCall();
                        this.recordCall(AntiharassApplication.getContext().getResources().getString(R.string.op), true);
                        TelFirewallStats.reportAutoInterception((byte) 4, "", (byte) 0);
                    }
                }
                break;
            // Each off-hook transition is reported through notifyOutgoing, whether the call was
            // dialed or an answered incoming one.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (callListener != null) {
                    callListener.notifyOutgoing(number);
                }
                break;
            // Each return to idle is passed to notifyMissed, whatever the call's outcome.
            case TelephonyManager.CALL_STATE_IDLE:
                if (callListener != null) {
                    callListener.notifyMissed(number);
                }
                if (hiddenNumberCall) {
                    // The authorization screen opens only while the daily showing limit allows it
                    // and the hidden-number switch is not shown in the block list.
                    if (CallBlockHiddenNumberAuthorizeActivity.isWithinDailyLimitForShowingDialog() &&
                            !CallBlockHiddenNumberAuthorizeActivity.showHiddenSwitchInBlockList()) {
                        // The start is posted to the main looper. NEW_TASK lets an activity start
                        // from a context that is not an Activity, and CLEAR_TASK replaces any
                        // existing task for it.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(AntiharassApplication.getContext(), CallBlockHiddenNumberAuthorizeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MiscUtils.startActivitySafely(AntiharassApplication.getContext(), intent);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * For a blocked number that passes shouldShowIntlHarassAlert, the host is first invoked with
     * three values: the number, a runnable that increments the stored harassment counter, and a
     * callback that returns today's show flag. Any exception there is printed and does not stop
     * the log write below.
     */
    final void recordCall(String phoneNumber, boolean isBlock) {
        if (isBlock && AntiharassSettings.shouldShowIntlHarassAlert(phoneNumber)) {
            try {
                AntiharassCommander.invokeHost(7213159,
                        new Object[] {
                                phoneNumber,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        AntiharassSettings.setIntlHarassTelCount(
                                                AntiharassSettings.getIntlHarassTelCount() + 1);
                                    }
                                },
                                new SimpleFunctionCallback() {
                                    @Override
                                    public Object onCallbackEmptyArgs() {
                                        return AntiharassSettings.shouldShowIntlHarassToday();
                                    }
                                }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CallInfo callInfo = new CallInfo();
        String name = null;
        long timestamp = System.currentTimeMillis();
        // An empty number is logged as a string resource and skips the name lookup. Otherwise the
        // BlacklistStore name goes into markText only when it is non-empty.
        if (TextUtils.isEmpty(phoneNumber)) {
            callInfo.phoneNumber = context.getResources().getString(R.string.op);
        } else {
            callInfo.phoneNumber = phoneNumber;
            name = contactResolver.getNameByNumber(phoneNumber);
        }
        callInfo.updateTime = timestamp;
        if (!TextUtils.isEmpty(name)) {
            callInfo.markText = name;
        }
        callLogWriter.addBlockLog(callInfo);
    }

    /**
     * Calls TelephonyManager's getITelephony by reflection. getDeclaredMethod searches only the
     * exact runtime class, so a class that merely inherits the method throws
     * NoSuchMethodException. Every listed failure is printed and yields null.
     */
    private static ITelephony getTelephonyService() {
        ITelephony telephonyService;
        TelephonyManager telephonyManager = (TelephonyManager)
                AntiharassApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephonyService = (ITelephony) m.invoke(telephonyManager);
            return telephonyService;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Tries three sources in turn: the cached proxy, then reflection, then a ServiceManager lookup
     * by the TELEPHONY_SERVICE name. The last is used only when reflection returns null, and any
     * exception leaves isSuccess false. The returned value reflects only the binder attempt.
     */
    private boolean endCall() {
        boolean isSuccess = false;
        try {
            if (telephony == null) {
                telephony = getTelephonyService();
            }
            if (telephony != null) {
                isSuccess = CallEndController.endCall(context, telephony);
            } else {
                telephony = ITelephony.Stub.asInterface(ServiceManager
                        .getService(Context.TELEPHONY_SERVICE));
                if (telephony != null) {
                    isSuccess = CallEndController.endCall(context, telephony);
                }
            }
        } catch (Exception e) {
        }
        if (!isSuccess) {
            // The shell fallback runs on a fresh single-thread executor. Calling shutdown right
            // after submitting lets the task finish and the thread exit, so endCall does not wait
            // for it.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    endCallViaShell();
                }
            });
            executor.shutdown();
        }
        return isSuccess;
    }

    /**
     * The same shell hang-up as CallEndController's: true once the command ran, its exit status
     * unread.
     */
    public static boolean endCallViaShell() {
        return CallEndController.endCallViaShell();
    }

    /**
     * Runs its body only while callBlockManager is null, so once a manager is found, later calls
     * do nothing. Numbers written to the sink are logged with isBlock false, which skips the host
     * alert.
     */
    private void initCallBlockListener() {
        if (callBlockManager == null) {
            callBlockManager = CallBlockManager.getInstance(AntiharassApplication.getContext());
            if (callBlockManager != null) {
                this.callListener = callBlockManager.getNotifier();
                callBlockManager.setTextSink(new TextSink() {

                    @Override
                    public void write(String phoneNumber) {
                        recordCall(phoneNumber, false);
                    }

                });
            }
        }
    }

    @Override
    public final void onCellLocationChanged(CellLocation location) {
    }

    @Override
    public final void onServiceStateChanged(ServiceState state) {
        super.onServiceStateChanged(state);
        state.getState();
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength asu) {
    }

}
