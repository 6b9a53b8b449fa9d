/*
 * A plain holder for a caller's name, number and tag.
 */
package blocker.com.alterel.security.callblock.telfirewall.bean;

public final class CallerInfo2 {
    public String name;
    public String number;
    public String tag;
}
