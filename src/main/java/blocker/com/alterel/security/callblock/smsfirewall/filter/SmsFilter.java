package blocker.com.alterel.security.callblock.smsfirewall.filter;

import blocker.com.alterel.security.callblock.smsfirewall.check.InterceptResult;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsRequest;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * Runs the local SMS rules (white and black rules, length, keyword classifier) on a text without
 * any user rule and without the remote URL check, e.g. for the fraud identifier.
 */
public final class SmsFilter {
    private static SmsFilter instance;

    private SmsFilter() {
    }

    public static synchronized SmsFilter getInstance() {
        if (instance == null) {
            instance = new SmsFilter();
        }
        return instance;
    }

    public InterceptResult filter(SmsRecord record) {
        String body = record.content != null ? record.content : record.body;
        String sender = record.number != null ? record.number : record.address;
        if (AntiharassApplication.getContext() != null) {
            RuleFileManager.ensureRules(AntiharassApplication.getContext());
        }
        // The byte overload makes the request non-cacheable, which skips the URL check.
        return MessageChecker.getInstance().matchMessage(new SmsRequest(sender, body, (byte) 0));
    }
}
