/*
 * Contract for user-defined rules keyed by a phone string, with add and remove overloads that also
 * take a body, a uuid or a prefix flag, plus lookups of a rule's value, enabled state, match and
 * existence. Every add and remove returns a boolean whose meaning the implementation sets.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

public interface IUserCustomRule {
    public boolean addRule(String phone);

    public boolean addRule(String phone, String body);

    public boolean addRule(String phone, String body, String uuid);

    public boolean addRule(String phone, boolean checkPrefix);

    public boolean removeRule(String phone);

    public boolean removeRule(String phone, String body);

    public boolean removeRule(String phone, String body, String uuid);

    public boolean removeRule(String phone, boolean checkPrefix);

    public String getRuleValue(String phone);


    public boolean hasRuleValue(String sms, String value);


    public boolean isRuleEnabled(String phone);


    public boolean isRuleMatched(String phone);


    public boolean isRuleExisting(String ruleName);
}
