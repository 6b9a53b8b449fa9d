/*
 * Declares one operation taking a URL and a Runnable callback, whose timing implementations
 * decide.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

public interface ICloudCheckUrl {
    public void checkUrl(String url, Runnable checkCallBack);
}
