package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.SmsRule;

/**
 * Carries a code and an optional rule. The group flags are derived only when the code is 2.
 */
public class InterceptResult {
    private int resultCode = -1;
    public SmsRule rule;
    
    private boolean hasGroupTwoRule = false;
    private boolean hasGroupOneRule = false;
    
    public InterceptResult(int resultCode) {
        setResult(resultCode);
    }
    
    public InterceptResult(int resultCode, SmsRule rule) {
        setResult(resultCode, rule);
    }
    
    /**
     * The flags are reset first so that a reused instance never keeps flags from an earlier rule.
     */
    public InterceptResult setResult(int resultCode, SmsRule rule) {
        this.resultCode = resultCode;
        this.rule = rule;
        this.hasGroupTwoRule = false;
        this.hasGroupOneRule = false;
        if(isBlackRuleMatch()) {
            applyRuleFlags();
        }
        return this;
    }
    
    public InterceptResult setResult(int resultCode) {
        return setResult(resultCode, null);
    }
    
    public boolean isBlackRuleMatch() {
        return resultCode == 2;
    }
    
    public boolean isClassifierSpam() {
        return resultCode == 4;
    }
    
    public boolean isRiskyUrl() {
        return resultCode == 7;
    }
    
    /**
     * This also requires rule to be non-null, because the public field can be reassigned after
     * setResult.
     */
    public boolean hasGroupTwoRule() {
        return (rule != null && hasGroupTwoRule);
    }
    
    public boolean hasGroupOneRule() {
        return (rule != null && hasGroupOneRule);
    }
    
    /**
     * Groups 1–7 set the group-one flag and groups 8–12 set group two; any other id sets neither.
     * For example, code 2 with group 9 gives hasGroupTwoRule; code 4 with the same rule gives
     * neither.
     */
    private void applyRuleFlags() {
        if(rule != null) {
            final int groupId = rule.getGroupId();
            switch(groupId) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    hasGroupOneRule = true;
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    hasGroupTwoRule = true;
                    break;
            }
        }
    }

    public int getResultCode() {
        return resultCode;
    }
}
