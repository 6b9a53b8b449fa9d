package blocker.ks.cm.antivirus.antiharass.main;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import blocker.antivirus.dnd.DndManager;
import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.smsfirewall.ScreenState;
import blocker.com.alterel.security.callblock.smsfirewall.SmsChangeObserver;
import blocker.com.alterel.security.callblock.smsfirewall.SmsHandler;
import blocker.com.alterel.security.callblock.smsfirewall.SmsInsertObserver;
import blocker.ks.cm.antivirus.antiharass.commands.CallEndController;
import blocker.ks.cm.antivirus.antiharass.firewall.sms.SmsFirewallController;
import blocker.ks.cm.antivirus.antiharass.firewall.update.PhoneStateManager;
import blocker.ks.cm.antivirus.antiharass.firewall.update.UpdateScheduler;
import blocker.ks.cm.antivirus.family.callback.FamilyManager;
import blocker.ks.cm.antivirus.family.msgtransfer.MsgTransferManager;
import blocker.ks.cm.antivirus.notification.intercept.NotificationInterceptListener;

/**
 * The plug-in's Application. The providers read {@link #getContext()} before onCreate, so the
 * context is kept in attachBaseContext. onCreate makes the start-up calls that nothing else makes.
 */
public class AntiharassApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessRole.detectProcess(getProcessName());
        AntiharassSettings.init();
        new CallEndController().initialize();
        CallBlocker.getInstanceWithContext(this);
        PhoneStateManager.getInstance(this).startListening();
        new SmsFirewallController(this).load(true);
        ScreenState.register(this);
        ContentResolver resolver = getContentResolver();
        SmsHandler smsHandler = new SmsHandler(Looper.getMainLooper(), this);
        resolver.registerContentObserver(Uri.parse("content://sms"), true, new SmsChangeObserver(resolver, smsHandler, this));
        resolver.registerContentObserver(Uri.parse("content://mms/part"), true, new SmsInsertObserver(resolver, smsHandler, this));
        MsgTransferManager.getInstance().register();
        FamilyManager.getInstance(this).refresh();
        NotificationInterceptListener.register();
        DndManager.getInstance().init();
        UpdateScheduler scheduler = UpdateScheduler.getInstance();
        scheduler.scheduleSmsVersionCheck();
        scheduler.scheduleAttributionPull();
        scheduler.scheduleCallMarkDbUpdate();
        scheduler.scheduleImFraudRuleUpdate();
    }

    /** Host command 7217274: the host's :DefendService process exits. */
    public static void onDefendExit() {
        PhoneStateManager.getInstance(context).stopListening();
    }
}
