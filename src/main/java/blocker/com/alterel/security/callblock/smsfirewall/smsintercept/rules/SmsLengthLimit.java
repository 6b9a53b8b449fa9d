/*
 * Inclusive length window for a rule: setRange(10, 70) accepts 10 through 70, while the default
 * -1..-1 matches only -1 and so excludes every real length.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

public class SmsLengthLimit {
    public int min = -1, max = -1;

    public SmsLengthLimit(int start, int end) {
        setRange(start, end);
    }

    public SmsLengthLimit() {
        this(-1, -1);
    }

    public void setRange(int start, int end) {
        min = start;
        max = end;
    }

    public boolean isInRange(int length) {
        return (length >= min && length <= max);
    }
}
