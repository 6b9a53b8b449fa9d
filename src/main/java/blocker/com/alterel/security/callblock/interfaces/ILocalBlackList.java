/*
 * Local blacklist of numbers: add an entry with a boolean type, or test whether a number is
 * present.
 */
package blocker.com.alterel.security.callblock.interfaces;

public interface ILocalBlackList {
    void putBlackListEntry(String number, boolean type);

    boolean containsNumber(String number);
}
