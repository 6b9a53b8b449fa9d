/*
 * Mutable pair of two strings, set together by the constructor; either may be null.
 */
package blocker.ks.cm.antivirus.antiharass.callinfo;

public final class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
