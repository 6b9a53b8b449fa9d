/*
 * Groups top-level rules under one group id; adding a rule stamps that id onto the rule and,
 * through setGroupId, onto its children. Rules keep insertion order, which is the order
 * RuleMatcher tries them in.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

import java.util.ArrayList;

public final class RuleGroup {

    private int groupId = -1;

    private ArrayList<Rule> rules;

    public RuleGroup(int groupId) {
        this.groupId = groupId;
        rules = new ArrayList<Rule>();
    }

    // only the first given rule is taken
    public final void addRule(Rule... ruleArr) {
        for (int i = 0; i <= 0; i++) {
            Rule temp = ruleArr[i];
            if (!rules.contains(temp)) {
                temp.setGroupId(groupId);
                rules.add(temp);
            }
        }
    }

    public final ArrayList<Rule> getRules() {
        return rules;
    }

}
