/*
 * The entry point for SMS firewall records. registerListener adds a listener once, then either
 * hands it the records already collected or starts a background load chosen by read-SMS
 * permission. Both shared lists are CopyOnWriteArrayList, so SmsCollectorListener can iterate them
 * while other threads add to them.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.executor.AppExecutors;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleSmsListener;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * 短信防火墙记录的加载与监听管理
 **/
public final class SmsFirewallManager {
    static List<SmsRecord> smsRecords = new CopyOnWriteArrayList<SmsRecord>();
    static List<SimpleSmsListener> listeners = new CopyOnWriteArrayList<SimpleSmsListener>();

    public static void registerListener(SimpleSmsListener listener) {
        // Registering the same listener again is not duplicated, but it still triggers the
        // hand-over or load below.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!smsRecords.isEmpty()) {
            // Records are present only between the first onResult and onLoaded, so a listener
            // joining mid-load gets the partial list.
            listener.onSmsChanged(smsRecords);
        } else if (SmsPermissionChecker.hasReadSmsPermission(AntiharassApplication.getContext())) {
            SmsAccessChecker.hasContacts(AntiharassApplication.getContext());
            // Each registration made while the list is empty queues its own load task.
            runInBackground(new DeferredRegisterTask());
        } else {
            runInBackground(new RegisterListenerTask());
        }

    }

    private static void runInBackground(Runnable runnable) {
        final Executor executor = AppExecutors.getDefaultExecutor();
        executor.execute(runnable);
    }
}
