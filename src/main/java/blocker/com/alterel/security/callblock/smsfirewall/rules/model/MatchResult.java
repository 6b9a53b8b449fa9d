/*
 * Pairs whether a message matched with the rule that matched, or null when none did.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

public final class MatchResult {

    public boolean matched = false;
    public Rule rule = null;

    public MatchResult(boolean matched, Rule rule) {
        this.matched = matched;
        this.rule = rule;
    }
}
