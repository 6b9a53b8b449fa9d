/*
 * Plain request description read by HttpFetcher. timeoutMillis is used for both connect and read
 * timeouts.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

import java.util.Map;

public final class HttpRequest {
    String url;
    String method;
    int timeoutMillis = 4000;
    Map<String, String> headers;
}
