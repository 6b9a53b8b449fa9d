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

    public void setParent(SmsRule parent) {
        if (parent != null) {
            this.parent = parent;
        }
    }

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

    public ArrayList<String> getValues() {
        if (!hasValues() && hasParent()) {
            return parent.getValues();
        }

        return values;
    }

    public boolean hasValues() {
        return values != null && values.size() > 0;
    }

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

    public ArrayList<SmsRule> getChildren() {
        return children;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }
}
