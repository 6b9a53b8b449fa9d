/*
 * Queries the blocked SMS rules and feeds the records to a new SmsCollectorListener;
 * SmsFirewallManager runs it when read-SMS permission is missing.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * 注册监听
 **/
final class RegisterListenerTask implements Runnable {
    @Override
    public final void run() {
        SmsRuleStore.queryBlockedRules(AntiharassApplication.getContext(), new SmsCollectorListener());
    }
}
