package blocker.com.alterel.security.callblock.cloud;

import org.json.JSONObject;

/**
 * HTTP status and JSON body of one cloud request. statusCode is -1 when no answer came.
 */
public final class CloudResponse {
    public int statusCode = -1;
    public JSONObject json;
}
