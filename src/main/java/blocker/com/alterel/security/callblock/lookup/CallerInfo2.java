package blocker.com.alterel.security.callblock.lookup;

/**
 * One row of a number list (user rules, white list, call-log aggregate): the number, the name or
 * formatted text shown for it, the last time it was seen, how often, and its level.
 */
public class CallerInfo2 {
    public String number;
    public String formatted;
    public long timestamp;
    public int count;
    public int level;
}
