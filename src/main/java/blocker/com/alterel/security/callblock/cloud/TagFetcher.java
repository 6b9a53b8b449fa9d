/*
 * Downloads the default tag set for one environment and locale. The constructor fixes the request
 * URL under QueryExecutor.baseUrl and derives an auth token from env, locale and the trimmed app
 * signature; run then sends a GET carrying that token and the shared API key as headers. Only when
 * a callback was supplied is the response examined: status 200 is parsed into a TagList, and any
 * other status becomes an exception that, like request failures, is caught and printed rather than
 * passed to the caller.
 */
package blocker.com.alterel.security.callblock.cloud;

import blocker.com.alterel.security.callblock.signature.SignatureUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The class to fetch Whoscall tag list from server for localizations
 *
 */
public final class TagFetcher extends CloudQueryTask implements java.lang.Runnable {

    /** Auth key */
    private String authKey = "YOUR_AUTH_KEY";

    /** Callback*/
    private TagCallback2 listener = null;

    /** Server address */
    private String url;

    /** Builds the request for the given environment and locale */
    public TagFetcher(String env, String locale, TagCallback2 listener) {
        this.listener = listener;
        this.url = QueryExecutor.baseUrl + String.format("%s/0.1/list/tags/default/?locale=%s", env, locale);
        this.authKey = SignatureUtil.buildToken3(env, locale, SignatureUtil.getAppSignature(AntiharassApplication.getContext()).trim());
    }

    @Override
    public final void run() {
        try {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("X-AuthKey", this.authKey);
            headers.put("X-ApiKey", QueryExecutor.apiKey);
            CloudResponse response = this.request(this.url, new JSONObject(), "GET", headers);
            if (listener != null) {
                if (response.statusCode == 200) {
                    new TagList(response.json);
                } else {
                    throw new Exception("code = " + response.statusCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
