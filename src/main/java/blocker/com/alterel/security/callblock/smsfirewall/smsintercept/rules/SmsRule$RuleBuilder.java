package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

import java.util.ArrayList;

public class SmsRule$RuleBuilder {
    private int groupId = -1;
    private int ruleId = -1;
    private int type = -1;
    private int matchMode = -1;
    private ArrayList<String> values = null;
    private SmsLengthLimit lengthLimit = null;
    private ArrayList<String> phones = null;
    private ArrayList<SmsRule> children = null;
    private SmsRule parent = null;

    public SmsRule$RuleBuilder setRuleId(int ruleId) {
        if (ruleId > 0) {
            this.ruleId = ruleId;
        }
        return this;
    }

    public SmsRule$RuleBuilder setType(int type) {
        if (type > -1) {
            this.type = type;
        }
        return this;
    }

    public SmsRule$RuleBuilder setMatchMode(int matchMode) {
        if (matchMode > 0) {
            this.matchMode = matchMode;
        }
        return this;
    }

    public SmsRule$RuleBuilder setValues(ArrayList<String> values) {
        if (values != null && values.size() > 0) {
            this.values = values;
        }
        return this;
    }

    public SmsRule$RuleBuilder setLengthLimit(SmsLengthLimit limit) {
        if (limit != null) {
            this.lengthLimit = limit;
        }
        return this;
    }

    public SmsRule$RuleBuilder setPhones(ArrayList<String> phones) {
        if (phones != null && phones.size() > 0) {
            this.phones = phones;
        }
        return this;
    }

    public SmsRule$RuleBuilder addChild(SmsRule rule) {
        if (children == null) {
            children = new ArrayList<SmsRule>();
        }
        if (!children.contains(rule)) {
            children.add(rule);
        }
        return this;
    }

    public SmsRule$RuleBuilder reset() {
        groupId = -1;
        ruleId = -1;
        type = -1;
        matchMode = -1;
        if (values != null) {
            values.clear();
            values = null;
        }
        if (phones != null) {
            phones.clear();
            phones = null;
        }
        if (children != null) {
            children.clear();
            children = null;
        }
        lengthLimit = null;
        children = null;
        parent = null;
        return this;
    }

    public SmsRule build() {
        ArrayList<String> values_t = values != null && values.size() > 0 ? new ArrayList<String>(values) : null;
        ArrayList<String> phones_t = phones != null && phones.size() > 0 ? new ArrayList<String>(phones): null;
        ArrayList<SmsRule> children_t = children != null && children.size() > 0 ? new ArrayList<SmsRule>(children) : null;
        return new SmsRule(groupId, ruleId, type, matchMode, lengthLimit,
                values_t, phones_t, children_t, parent);
    }
}
