/*
 * Mutable container of rule entries with a total and a version. The version starts at 1, the total
 * at 0, and the list is null until setRules is called.
 */
package blocker.ks.cm.antivirus.antifraud.model;

import java.util.List;

public final class FraudRuleSet {
    private int version = 1;
    private int total;
    private List<FraudEntry> rules;

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final List<FraudEntry> getRules() {
        return rules;
    }

    public final void setRules(List<FraudEntry> rules) {
        this.rules = rules;
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }
}
