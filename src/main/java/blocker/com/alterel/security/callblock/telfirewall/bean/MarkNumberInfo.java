/*
 * Plain data holder pairing a phone number with its mark type, label and source.
 */
package blocker.com.alterel.security.callblock.telfirewall.bean;

public class MarkNumberInfo {
    public String number;
    public int markType;
    public String label;
    public String source;
}
