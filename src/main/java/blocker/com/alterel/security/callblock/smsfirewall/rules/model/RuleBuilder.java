/*
 * Collects the settings for one Rule through chained setters and turns them into a Rule in build.
 * Each setter ignores values outside its accepted range, so the field keeps its unset default.
 * RuleParser reuses one builder and calls reset between rules. groupId is never set here, so every
 * built rule starts with -1 and gets its group later.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

import java.util.ArrayList;

public final class RuleBuilder {

    private int groupId = -1;

    private int ruleId = -1;

    private int type = -1;

    private int match = -1;

    private int accurateMode = -1;

    private LengthRange limit;
    private ArrayList<String> phoneNumbers;
    private ArrayList<String> values;
    private ArrayList<Rule> children;

    public RuleBuilder() {
        this.limit = null;
        this.phoneNumbers = null;
        this.values = null;
        this.children = null;
    }

    public final RuleBuilder setRuleId(int ruleId) {
        if (ruleId > 0)
            this.ruleId = ruleId;

        return this;
    }

    public final RuleBuilder setType(int type) {
        if (type >= 0)
            this.type = type;

        return this;
    }

    /**
     * Zero and negative counts are ignored, so match stays -1 and the rule inherits a count or has
     * none.
     */
    public final RuleBuilder setMatch(int match) {
        if (match > 0)
            this.match = match;

        return this;
    }

    /**
     * Stores the caller's list itself, not a copy; empty lists are dropped so getPhoneNumbers
     * falls through to a parent.
     */
    public final RuleBuilder setPhoneNumbers(ArrayList<String> phoneNumbers) {
        if (phoneNumbers != null && phoneNumbers.size() > 0)
            this.phoneNumbers = phoneNumbers;

        return this;
    }

    public final RuleBuilder setAccurateMode(int accurateMode) {
        if (accurateMode >= 0)
            this.accurateMode = accurateMode;

        return this;
    }

    public final RuleBuilder setLimit(LengthRange limit) {
        if (limit != null)
            this.limit = limit;

        return this;
    }

    public final RuleBuilder setValues(ArrayList<String> values) {
        if (values != null && values.size() > 0)
            this.values = values;

        return this;
    }

    /**
     * Duplicates are found by identity, because Rule does not override equals; children keep the
     * order in which they were added.
     */
    public final RuleBuilder addChild(Rule child) {
        if (children == null)
            children = new ArrayList<Rule>();

        if (!children.contains(child))
            children.add(child);

        return this;
    }

    /**
     * Clearing the lists also empties the list objects the caller passed to setPhoneNumbers and
     * setValues; rules already built keep their data because build copied the lists.
     */
    public final RuleBuilder reset() {
        groupId = -1;
        ruleId = -1;
        type = -1;
        match = -1;
        accurateMode = -1;

        if (phoneNumbers != null) {
            phoneNumbers.clear();
            phoneNumbers = null;
        }

        if (values != null) {
            values.clear();
            values = null;
        }

        if (children != null) {
            children.clear();
            children = null;
        }

        limit = null;
        phoneNumbers = null;
        values = null;
        children = null;

        return this;
    }

    /**
     * Copies the non-empty lists, so later changes to the builder do not reach the rule; the
     * LengthRange object is shared with the rule, not copied.
     */
    public final Rule build() {
        ArrayList<String> phoneNumbers = this.phoneNumbers != null && this.phoneNumbers.size() > 0 ? new ArrayList<String>(this.phoneNumbers) : null;
        ArrayList<String> values = this.values != null && this.values.size() > 0 ? new ArrayList<String>(this.values) : null;
        ArrayList<Rule> children = this.children != null && this.children.size() > 0 ? new ArrayList<Rule>(this.children) : null;
        return new Rule(groupId, ruleId, type, match, limit, accurateMode, phoneNumbers, values, children);
    }
}
