/*
 * Represents one filtering rule as a node in a tree: a rule may own child rules, and the
 * constructor links each child back to it. Most getters resolve a setting by walking from this
 * node up through its parents and returning the first value that is set. An int of -1, or a null
 * limit, means unset, so children inherit type, match count, length limit, rule id, group id,
 * accuracy mode and phone numbers. Values and children are not inherited.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

import java.util.ArrayList;

public final class Rule {

    /**
     * -1 marks this and the other int fields as unset, which makes the getters look to the parent
     * instead.
     */
    private int groupId = -1;

    private int ruleId = -1;

    private int type = -1;

    private int match = -1;

    private int accurateMode;

    private LengthRange limit;
    private ArrayList<String> phoneNumbers;
    private ArrayList<String> values;
    private ArrayList<Rule> children;

    /**
     * Set only by a parent's constructor; null marks a root rule.
     */
    private Rule parent = null;

    public Rule(int groupId, int ruleId, int type, int matchCount,
                LengthRange limit, int accurateMode, ArrayList<String> phones, ArrayList<String> values, ArrayList<Rule> children) {
        this.groupId = groupId;
        this.ruleId = ruleId;
        this.type = type;
        this.match = matchCount;
        this.limit = limit;
        this.accurateMode = accurateMode;
        this.phoneNumbers = phones;
        this.values = values;
        this.children = children;

        parent = null;
        // Children take this rule's group id, but setGroupId ignores values of zero or below, so a
        // -1 here leaves them at -1 and they fall back to this rule through getGroupId.
        if (hasChildren()) {
            for (Rule childRule : children) {
                if (childRule != null) {
                    childRule.parent = this;
                    childRule.setGroupId(this.groupId);
                }
            }
        }
    }

    /**
     * Only positive ids are stored, and they are pushed down through the whole subtree, so
     * RuleGroup.addRule can stamp its id on a rule and all its descendants in one call.
     */
    public final void setGroupId(int groupId) {
        if (groupId > 0) {
            this.groupId = groupId;
            if (hasChildren()) {
                for (Rule rule : children)
                    rule.setGroupId(this.groupId);
            }
        }
    }

    /**
     * Returns the nearest non-empty phone list on the way to the root; if no rule on that path has
     * one, it returns the root's own list, which may be null or empty.
     */
    public final ArrayList<String> getPhoneNumbers() {
        ArrayList<String> value = null;

        Rule currentRule = this;
        boolean hasPhoneNumbers = currentRule.phoneNumbers != null && currentRule.phoneNumbers.size() > 0;
        if (!hasPhoneNumbers) {
            while (currentRule.hasParent()) {
                currentRule = currentRule.parent;

                hasPhoneNumbers = currentRule.phoneNumbers != null && currentRule.phoneNumbers.size() > 0;
                if (hasPhoneNumbers)
                    break;
            }
        }
        value = currentRule.phoneNumbers;

        return value;
    }

    /**
     * Example: a child with match -1 under a parent with match 2 returns 2; if no ancestor sets a
     * count, -1 comes back.
     */
    public final int getMatch() {
        int value = -1;

        Rule currentRule = this;
        if (currentRule.match != -1) {
            value = currentRule.match;
        } else {
            while (currentRule.hasParent()) {
                currentRule = currentRule.parent;

                if (currentRule.match != -1) {
                    value = currentRule.match;
                    break;
                }
            }
        }

        return value;
    }

    public final int getType() {
        int value = -1;

        Rule currentRule = this;
        if (currentRule.type != -1) {
            value = currentRule.type;
        } else {
            while (currentRule.hasParent()) {
                currentRule = currentRule.parent;

                if (currentRule.type != -1) {
                    value = currentRule.type;
                    break;
                }
            }
        }

        return value;
    }

    public final int getGroupId() {
        int value = -1;

        Rule currentRule = this;
        if (currentRule.groupId != -1) {
            value = currentRule.groupId;
        } else {
            while (currentRule.hasParent()) {
                currentRule = currentRule.parent;

                if (currentRule.groupId != -1) {
                    value = currentRule.groupId;
                    break;
                }
            }
        }

        return value;
    }

    public final int getRuleId() {
        int value = -1;

        Rule currentRule = this;
        if (currentRule.ruleId != -1) {
            value = currentRule.ruleId;
        } else {
            while (currentRule.hasParent()) {
                currentRule = currentRule.parent;

                if (currentRule.ruleId != -1) {
                    value = currentRule.ruleId;
                    break;
                }
            }
        }

        return value;
    }

    /**
     * The parser gives top-level rules a LengthRange and nested rules none, so nested rules use
     * their parent's range.
     */
    public final LengthRange getLimit() {
        LengthRange value = null;

        Rule currentRule = this;
        if (currentRule.limit != null) {
            value = currentRule.limit;
        } else {
            while (currentRule.hasParent()) {
                currentRule = currentRule.parent;

                if (currentRule.limit != null) {
                    value = currentRule.limit;
                    break;
                }
            }
        }

        return value;
    }

    public final int getAccurateMode() {
        int value = -1;

        Rule currentRule = this;
        if (currentRule.accurateMode != -1) {
            value = currentRule.accurateMode;
        } else {
            while (currentRule.hasParent()) {
                currentRule = currentRule.parent;

                if (currentRule.accurateMode != -1) {
                    value = currentRule.accurateMode;
                    break;
                }
            }
        }

        return value;
    }

    private boolean hasParent() {
        return parent != null;
    }

    /**
     * An empty list counts as having no children.
     */
    public final boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    public final ArrayList<Rule> getChildren() {
        return children;
    }

    /**
     * Not inherited: a child without its own values returns null even when its parent has some.
     */
    public final ArrayList<String> getValues() {
        return values;
    }
}
