/*
 * Collects SmsRule objects under one group id, stamping that id onto each rule as it is added.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

import java.util.ArrayList;

public class SmsGroupRule {


    private int groupId = -1;


    private ArrayList<SmsRule> rules;

    public SmsGroupRule(int groupId) {
        this.groupId = groupId;
        rules = new ArrayList<SmsRule>();
    }

    /**
     * A null or empty array does nothing. A rule already present by equals is skipped and not
     * stamped, so each rule is held at most once.
     */
    public void addRules(SmsRule... items) {
        if (items == null || items.length <= 0) return;
        for (SmsRule item : items) {
            if (!rules.contains(item)) {
                item.setGroupId(this.groupId);
                rules.add(item);
            }
        }
    }

    /**
     * Returns the live list, so changes by callers alter the group itself.
     */
    public ArrayList<SmsRule> getRules() {
        return rules;
    }
}
