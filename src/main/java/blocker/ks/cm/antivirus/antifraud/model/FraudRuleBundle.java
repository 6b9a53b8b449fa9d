/*
 * Pairs a status code with a list of keyword rule items. isOk treats only code 0 as success, and
 * the no-argument constructor leaves code 0 with a null list.
 */
package blocker.ks.cm.antivirus.antifraud.model;

import java.util.List;

public final class FraudRuleBundle {
    /** 状态码 */
    private int code;
    /** 规则条目 */
    private List<FraudRuleItem> rules;

    public FraudRuleBundle(int code, List<FraudRuleItem> rules) {
        this.code = code;
        this.rules = rules;
    }

    public FraudRuleBundle() { }

    public final List<FraudRuleItem> getRules() {
        return rules;
    }

    public final boolean isOk() {
        return code == 0;
    }
}
