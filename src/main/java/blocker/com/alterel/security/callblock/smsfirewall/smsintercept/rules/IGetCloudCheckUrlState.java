/*
 * Declares a single getter for an int state whose values implementations define.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

public interface IGetCloudCheckUrlState {
    public int getCheckUrlState();
}
