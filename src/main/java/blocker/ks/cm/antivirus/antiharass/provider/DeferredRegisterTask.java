/*
 * Chooses how to load SMS firewall records. Without unblocked rules it rescans the inbox;
 * otherwise it queries the blocked rules. Both paths report to a new SmsCollectorListener.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * 有短信权限时加载短信记录的线程任务
 */
final class DeferredRegisterTask implements Runnable {
    @Override
    public final void run() {
        if (!SmsRuleStore.hasUnblockedRules(AntiharassApplication.getContext())) {
            // If we don't have unblocked sms, rescan inbox sms
            SmsRuleStore.rescanInboxSms(AntiharassApplication.getContext(), new SmsCollectorListener());
        } else {
            SmsRuleStore.queryBlockedRules(AntiharassApplication.getContext(), new SmsCollectorListener());
        }
    }
}
