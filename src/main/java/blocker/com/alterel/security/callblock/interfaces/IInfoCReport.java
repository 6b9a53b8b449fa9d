/*
 * Sends a report that pairs an action string with a phone number.
 */
package blocker.com.alterel.security.callblock.interfaces;

public interface IInfoCReport {
    void reportInfo(String action, String number);
}
