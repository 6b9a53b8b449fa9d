/*
 * Declares a single method that returns a count as an int.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

public interface RuleCounter {
    int count();
}
