/*
 * Holds one SMS rule as a tree node with type, match mode, ids, length limit, string values and
 * phones, plus child rules linked back to it. Getters for values, match mode, type, group id, rule
 * id and length limit fall back to the parent when their own field is unset: -1, null, or for
 * values an empty list. A child built with only values therefore inherits everything else, while
 * phones and children are never inherited. RuleBuilder collects fields, ignores unset or invalid
 * inputs, and build() copies its lists into a new SmsRule.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

import java.util.ArrayList;

public class SmsRule{
    private int groupId = -1;
    private int ruleId = -1;
    private int type = -1;
    private int matchMode = -1;
    private ArrayList<String> values;
    private ArrayList<String> phones;
    private ArrayList<SmsRule> children;
    private SmsLengthLimit lengthLimit;
    private SmsRule parent = null;

    /**
     * Links every non-null child to this rule and pushes this group id into it; setGroupId ignores
     * values below 1, so with the default -1 the children keep their own.
     */
    public SmsRule(int groupId, int ruleId, int type, int matchMode,
            SmsLengthLimit lengthLimit,ArrayList<String> values, ArrayList<String> phones, ArrayList<SmsRule> childrens, SmsRule parent) {
        this.groupId = groupId;
        this.ruleId = ruleId;
        this.type = type;
        this.matchMode = matchMode;
        this.values = values;
        this.lengthLimit = lengthLimit;
        this.phones = phones;
        this.children = childrens;
        this.parent = parent;
        if (hasChildren()) {
            for (SmsRule child: children) {
                if (child != null) {
                    child.setParent(this);
                    child.setGroupId(this.groupId);
                }
            }
        }
    }

    /**
     * A null parent is ignored, so once linked a rule cannot be detached this way.
     */
    public void setParent(SmsRule parent) {
        if (parent != null) {
            this.parent = parent;
        }
    }

    /**
     * Only positive ids are stored, and they propagate down the whole subtree recursively; 0 or -1
     * leave this rule and its children unchanged.
     */
    public void setGroupId(int groupId) {
        if (groupId > 0) {
            this.groupId = groupId;
            if (hasChildren()) {
                for (SmsRule child: children) {
                    child.setGroupId(this.groupId);
                }
            }
        }
    }

    /**
     * An empty list counts as unset: a child whose values list is empty returns its parent's
     * values, walking up until an ancestor has some or the root's own list, possibly null, is
     * returned.
     */
    public ArrayList<String> getValues() {
        if (!hasValues() && hasParent()) {
            return parent.getValues();
        }

        return values;
    }

    public boolean hasValues() {
        return values != null && values.size() > 0;
    }

    /**
     * This getter and the four below share one rule: -1, or a null limit, means unset and the
     * value comes from the nearest ancestor that sets it, so a child with type -1 under a parent
     * of type 2 reports 2.
     */
    public int getMatchMode() {
        if (matchMode == -1 && hasParent()) {
            return parent.getMatchMode();
        }

        return matchMode;
    }

    public int getType() {
        if (type == -1 && hasParent()) {
            return parent.getType();
        }

        return type;
    }

    public int getGroupId() {
        if (groupId == -1 && hasParent()) {
            return parent.getGroupId();
        }
        return groupId;
    }

    public int getRuleId() {
        if (ruleId == -1 && hasParent()) {
            return parent.getRuleId();
        }
        return ruleId;
    }

    public SmsLengthLimit getLengthLimit() {
        if (lengthLimit == null && hasParent()) {
            return parent.getLengthLimit();
        }
        return lengthLimit;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    /**
     * Returns this rule's own list only, which is null when RuleBuilder built it without children.
     */
    public ArrayList<SmsRule> getChildren() {
        return children;
    }

    /**
     * Unlike values, phones never fall back to the parent.
     */
    public ArrayList<String> getPhones() {
        return phones;
    }

    /**
     * Reusable builder: fields start unset, each setter accepts only a meaningful value and
     * returns this for chaining, reset restores the start state, and build can be called
     * repeatedly. It has no setter for groupId or parent, so build always passes -1 and null for
     * them.
     */
    public static class RuleBuilder {
        private int groupId = -1;
        private int ruleId = -1;
        private int type = -1;
        private int matchMode = -1;
        private ArrayList<String> values = null;
        private SmsLengthLimit lengthLimit = null;
        private ArrayList<String> phones = null;
        private ArrayList<SmsRule> children = null;
        private SmsRule parent = null;

        /**
         * Ids of 0 or below are ignored, leaving the previous value or the default -1.
         */
        public RuleBuilder setRuleId(int ruleId) {
            if (ruleId > 0) {
                this.ruleId = ruleId;
            }
            return this;
        }

        /**
         * Accepts 0 and up, unlike setRuleId and setMatchMode, which need values above 0.
         */
        public RuleBuilder setType(int type) {
            if (type > -1) {
                this.type = type;
            }
            return this;
        }

        public RuleBuilder setMatchMode(int matchMode) {
            if (matchMode > 0) {
                this.matchMode = matchMode;
            }
            return this;
        }

        /**
         * Keeps a reference to the caller's list, not a copy; build copies it, and reset clears
         * this same list.
         */
        public RuleBuilder setValues(ArrayList<String> values) {
            if (values != null && values.size() > 0) {
                this.values = values;
            }
            return this;
        }

        public RuleBuilder setLengthLimit(SmsLengthLimit limit) {
            if (limit != null) {
                this.lengthLimit = limit;
            }
            return this;
        }

        public RuleBuilder setPhones(ArrayList<String> phones) {
            if (phones != null && phones.size() > 0) {
                this.phones = phones;
            }
            return this;
        }

        /**
         * contains relies on equals, which SmsRule does not override, so only the very same
         * instance is rejected as a duplicate.
         */
        public RuleBuilder addChild(SmsRule rule) {
            if (children == null) {
                children = new ArrayList<SmsRule>();
            }
            if (!children.contains(rule)) {
                children.add(rule);
            }
            return this;
        }

        /**
         * Clears the lists in place before dropping them, which also empties any list a caller
         * handed to setValues or setPhones.
         */
        public RuleBuilder reset() {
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
            // Empty lists become null and non-empty ones are copied, so rules built earlier keep
            // their contents after reset clears the builder's lists.
            ArrayList<String> values_t = values != null && values.size() > 0 ? new ArrayList<String>(values) : null;
            ArrayList<String> phones_t = phones != null && phones.size() > 0 ? new ArrayList<String>(phones): null;
            ArrayList<SmsRule> children_t = children != null && children.size() > 0 ? new ArrayList<SmsRule>(children) : null;
            return new SmsRule(groupId, ruleId, type, matchMode, lengthLimit,
                    values_t, phones_t, children_t, parent);
        }
    }
}
