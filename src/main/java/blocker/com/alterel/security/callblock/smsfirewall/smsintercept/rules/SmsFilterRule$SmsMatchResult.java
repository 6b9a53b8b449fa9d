package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

/**
 * matchedRule is null whenever matched is false.
 */
public class SmsFilterRule$SmsMatchResult {
    final SmsFilterRule owner;

    public boolean matched;

    public SmsRule matchedRule;

    public SmsFilterRule$SmsMatchResult(SmsFilterRule filterRule, boolean result, SmsRule rule) {
        this.owner = filterRule;
        this.matched = false;
        this.matchedRule = null;
        this.matched = result;
        this.matchedRule = rule;
    }
}
