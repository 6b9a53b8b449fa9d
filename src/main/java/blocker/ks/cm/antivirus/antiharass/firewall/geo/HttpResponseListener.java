/*
 * Receives the HttpFetcher outcome state, the body text and the HTTP status code.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

public interface HttpResponseListener {
    void onResult(int state, String result, int responseCode);
}
