/*
 * Fetches the default tag list for a country and locale and hands it to a tag-list callback. The
 * constructor builds the request URL and an auth token from country, locale and the app signature
 * hash; run sends a GET with that token and the shared API key through the inherited request,
 * wraps a 200 reply in TagResponse, and reports any other status or an exception as an error. With
 * a null callback the result is dropped.
 */
package blocker.com.alterel.security.callblock.cloud;

import blocker.com.alterel.security.callblock.signature.SignatureUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.HashMap;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class QueryTagsTask extends QueryBaseTask implements Runnable {
    private ICloudTagListResponse tagListCallback;
    private String url;
    /**
     * The constructor always replaces this initial value with the built token.
     */
    private String authKey = "1255088ef4589cbfcb07402418137481";

    public QueryTagsTask(String country, String locale, ICloudTagListResponse response) {
        super();
        tagListCallback = response;
        String signatureHash = SignatureUtil.getAppSignature(AntiharassApplication.getContext()).trim();
        // E.g. country "us" and locale "en" give baseUrl followed by
        // "us/0.1/list/tags/default/?locale=en".
        url = QueryExecutor.baseUrl + String.format("%s/0.1/list/tags/default/?locale=%s", country, locale);
        authKey = SignatureUtil.buildToken3(country, locale, signatureHash);
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-AuthKey", authKey);
            headers.put("X-ApiKey", QueryExecutor.apiKey);
            QueryBaseTask.JSONResponse result = request(url, new JSONObject(), "GET", headers);

            if (tagListCallback != null) {
                if (result.code == 200) {
                    TagResponse resp = new TagResponse(result.json);

                    tagListCallback.onTagsReceived(resp);
                } else {
                    tagListCallback.onTagsError(new Exception("code = " + result.code), result.code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tagListCallback != null) {
                // Exceptions are reported with -1, apart from the HTTP statuses passed on above.
                tagListCallback.onTagsError(e, -1);
            }
        }
    }

    public interface ICloudTagListResponse {
        void onTagsReceived(TagResponse response);

        void onTagsError(Exception e, int code);
    }

    public static class TagResponse {
        public String rawJson;
        public String locale;
        public List<Tag> tags;

        /**
         * Needs both "Locale" and "Tags"; on a JSONException the fields set so far stay, so tags
         * may be null or hold only the entries parsed before the bad one. A null json leaves every
         * field null.
         */
        public TagResponse(JSONObject json) {
            if (json != null) {
                try {
                    rawJson = json.toString();
                    locale = json.getString("Locale");
                    JSONArray array = json.getJSONArray("Tags");
                    tags = new ArrayList<>();
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        Tag tag = new Tag(array.getJSONObject(i));
                        tags.add(tag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
