/*
 * One cached URL-risk verdict: checked message body, risk flag, store time.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

final class UrlCacheEntry {
    String url = "";
    boolean risky = false;
    long timestamp = 0;
}
