package blocker.com.alterel.security.callblock.data;

/**
 * One blocked number of the user's block list (user_rules): the number and the name shown for it.
 */
public class PhoneInfo {
    public String number;
    public String name;
}
