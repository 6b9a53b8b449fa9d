package blocker.com.alterel.security.callblock.smsfirewall;

import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.Rule;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageDetailReport;

/**
 * Detail record of one checked SMS: its code, the rule group that hit (0 when none) and whether
 * the host handed it over for a deferred decision (state 1) or not (state 2).
 */
public final class SmsFirewallReporter {

    private SmsFirewallReporter() {
    }

    public static void report(String sender, String body, CheckResult result, boolean deferred) {
        if (sender == null || body == null || result == null) {
            return;
        }
        int groupId = 0;
        if (result.interceptResult != null) {
            Rule rule = result.interceptResult.rule;
            if (rule != null) {
                groupId = rule.getGroupId();
            }
        }
        MessageDetailReport.sendWithGroup(sender, body, (byte) result.code,
                (byte) (deferred ? 1 : 2), (byte) 0, groupId, 0);
    }
}
