/*
 * Pairs a carrier name with the sender numbers and names that identify it.
 */
package blocker.com.alterel.security.callblock.smsfirewall.util2;

final class SenderRule {
    public String carrierName;
    public String[] senders;

    public SenderRule(String carrierName, String[] senders) {
        this.carrierName = carrierName;
        this.senders = senders;
    }
}
