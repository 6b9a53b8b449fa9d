package blocker.com.alterel.security.callblock.cloud;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the search and tag-list tasks; its request answers with the status code and JSON.
 */
public abstract class QueryBaseTask {
    private static final CloudQueryTask http = new CloudQueryTask() {
    };

    /**
     * Status code (-1 when no answer came) and JSON body of a request.
     */
    public static final class JSONResponse {
        public int code;
        public JSONObject json;
    }

    protected JSONResponse request(String url, JSONObject body, String method, Map<String, String> headers) {
        CloudResponse response = http.request(url, body, method, headers);
        JSONResponse result = new JSONResponse();
        result.code = response.statusCode;
        result.json = response.json;
        return result;
    }
}
