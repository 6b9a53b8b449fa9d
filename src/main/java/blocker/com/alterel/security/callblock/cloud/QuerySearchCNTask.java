/*
 * Looks up one phone number against a cloud number service and reports the result through a search
 * callback. The constructor builds the request body once; run posts it to the primary URL and,
 * only when that attempt ends with 1002, walks the fallback URLs through queryAllServers.
 * sendRequest maps each failure stage to its own numeric code and XOR-decodes a successful body.
 * run then reshapes the decoded JSON into the keys a SearchResponse is filled from, adds at most
 * one default tag, checks validity and calls onSearchReceived or onSearchError.
 */
package blocker.com.alterel.security.callblock.cloud;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import blocker.com.alterel.security.callblock.cloundCN.data.TelQueryData;
import blocker.com.alterel.security.callblock.cloundCN.data.TelQueryWrapper;
import blocker.com.alterel.security.callblock.lookup.TagType;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.com.alterel.security.util.NetworkUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySearchCNTask extends QueryBaseTask implements Runnable {
    private String phoneNumber;
    private String countryCode;

    private QuerySearchTask.ICloudSearchResponse responseCallback;

    private String url = QueryExecutor.numberQueryUrl;

    /**
     * Tried in array order, and only after the primary URL fails with 1002.
     */
    private String[] backupUrls = QueryExecutor.numberQueryFallbackUrls;

    /**
     * Built once and reused unchanged for the primary attempt and every fallback attempt.
     */
    private byte[] requestData;

    public QuerySearchCNTask(String country, String number, String locale, QuerySearchTask.ICloudSearchResponse response) {
        super();
        responseCallback = response;
        phoneNumber = number;
        countryCode = country;
        // The number gets a leading "0" before wrapping, e.g. "12345" is sent as "012345".
        requestData = TelQueryWrapper.buildRequest(AntiharassApplication.getContext(), new TelQueryData("0" + phoneNumber));

    }

    @Override
    public void run() {
        Response response = sendRequest(url, requestData);
        // Only 1002, an unknown host while the network is reported available, triggers the
        // fallbacks; timeouts (1003), write failures (1004) and other codes go straight to the
        // error callback.
        if (1002 == response.code) {
            response = queryAllServers(requestData);
        }
        try {
            // 1000 is the code queryAllServers sets when a fallback URL answered with 200.
            if (HttpURLConnection.HTTP_OK == response.code || 1000 == response.code) {
                JSONObject items = new JSONObject(response.body);
                if (DebugMode.enabled) Log.d("QuerySearchCNTask", "mNumber " + phoneNumber + ", raw json " + response.body);
                items.put("VendorCode", 1);
                items.put("ResponseCode", 51);
                items.put("PhoneNumber", phoneNumber);
                items.put("PhoneCountryCode", countryCode);
                // optString returns "" when telloc is absent, so Location is never null here.
                items.put("Location", items.optString("telloc"));
                boolean hasTag = false;
                JSONArray defaultTags = new JSONArray();
                JSONObject tagItem = new JSONObject();
                String name = items.optString("name");
                if (TextUtils.isEmpty(name)) {
                    name = items.optString("type");
                }
                tagItem.put("Name", name);
                tagItem.put("highrisk", items.optInt("highrisk"));
                tagItem.put("Id", "");
                tagItem.put("Description", items.optString("teldesc"));
                tagItem.put("Vote", items.optInt("num", 0));
                // The flag value is read as text only to test presence; a string or an array both
                // give non-empty text.
                String teldesc = items.optString("flag");
                hasTag = !TextUtils.isEmpty(name);
                if (!TextUtils.isEmpty(teldesc)) {
                    // a non-empty flag always yields a default tag
                    hasTag = true;
                    // Only the first flag entry is used: it fills Name only when still empty and
                    // always overrides Vote, e.g. name "" with flag [{"type":"T","num":3}] gives
                    // Name "T" and Vote 3.
                    JSONArray flags = items.optJSONArray("flag");
                    if (flags != null && flags.length() > 0) {
                        JSONObject flag = flags.getJSONObject(0);
                        if (TextUtils.isEmpty(name)) {
                            name = flag.optString("type");
                            tagItem.put("Name", name);
                        }
                        tagItem.put("Vote", flag.optInt("num", 0));
                        // The express tag id is given only when the name equals this literal; any
                        // other name keeps an empty Id.
                        if ("\u5feb\u9012\u9001\u9910".equals(name)) {
                            tagItem.put("Id", TagType.EXPRESS.getUuid());
                        } else {
                            tagItem.put("Id", "");
                        }
                    }
                }
                if (hasTag) defaultTags.put(tagItem);
                items.put("DefaultTags", defaultTags);

                QuerySearchTask.SearchResponse searchResponse = new QuerySearchTask.SearchResponse();
                searchResponse.setData(items);
                if (DebugMode.enabled)
                    DebugMode.log("QuerySearchCNTask", "[CloudQueryExecutor.request] callback success " + items);
                if (isResponseValid(searchResponse)) {
                    responseCallback.onSearchReceived(searchResponse, response.code);
                } else {
                    // 1007 marks a parsed reply that has neither a location nor a named first
                    // default tag.
                    response.code = 1007;
                    responseCallback.onSearchError(new Exception("cloud response not effective"), response.code);
                }
            } else {
                if (DebugMode.enabled)
                    DebugMode.log("QuerySearchCNTask", "[CloudQueryExecutor.request] callback error " + response.code);
                responseCallback.onSearchError(new Exception("code = failed to get result from cn server"), response.code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // 1006 marks a body that arrived and decoded but is not a valid JSON object.
            response.code = 1006;
            responseCallback.onSearchError(e, response.code);

        }
    }

    /**
     * Returns code 200 with the decoded body on success; on failure body stays null and code tells
     * the stage: 0 for URL, setup or unexpected errors, 1002 or 1009 for an unknown host with or
     * without network, 1003 for connecting, 1004 for writing, 1005 for reading or a status of -1,
     * any other non-200 status as is, 1001 for an HTML page.
     */
    public Response sendRequest(String urlStr, byte[] reqBytes) {
        Response resp = new Response();
        // On API levels below 8, keep-alive is switched off process-wide through the system
        // property before connecting.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            System.setProperty("http.keepAlive", "false");
        }

        HttpURLConnection conn = null;
        InputStream in = null;
        DataOutputStream out = null;
        try {
            try {
                URL url = new URL(urlStr);

                conn = (HttpURLConnection) url.openConnection();
            } catch (Exception e) {
                resp.code = 0;
                return resp;
            }

            try {
                // A connect timeout surfaces from connect() as an IOException (1003), a read
                // timeout from getResponseCode or reading as 1005.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                String BOUNDARY = "----------------------------7d92221b604bc";

                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + BOUNDARY);
            } catch (Exception e) {
                resp.code = 0;
                return resp;
            }

            try {
                conn.connect();
            } catch (UnknownHostException e) {
                // Separates a lookup failure with the network up (1002, which run answers by
                // trying fallbacks) from having no network at all (1009).
                if (NetworkUtil.isNetworkAvailable(AntiharassApplication.getContext())) {
                    resp.code = 1002;
                } else {
                    resp.code = 1009;
                }
                return resp;
            } catch (IOException e) {
                resp.code = 1003;
                return resp;
            }

            try {
                out = new DataOutputStream(conn.getOutputStream());
            } catch (IOException e) {
                resp.code = 1004;
                return resp;
            } catch (Exception e) {
                resp.code = 0;
                return resp;
            }

            try {
                out.write(reqBytes, 0, reqBytes.length);
                out.flush();
            } catch (IOException e) {
                resp.code = 1004;
                return resp;
            }

            int responseCode = 0;
            try {
                responseCode = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK != responseCode) {
                    if (-1 != responseCode) {
                        resp.code = responseCode;
                    } else {
                        resp.code = 1005;
                    }

                    return resp;
                }
            } catch (IOException e) {
                resp.code = 1005;
                return resp;
            }

            int ch = 0;
            StringBuilder sb = new StringBuilder();

            try {
                in = conn.getInputStream();

                // Each byte becomes one char in 0 to 255 with no charset decoding, so xorDecode
                // works byte for byte.
                while ((ch = in.read()) != -1) {
                    sb.append((char) ch);
                }
            } catch (IOException e) {
                resp.code = 1005;
                return resp;
            }
            // The check runs on the undecoded text, so a plain HTML page is caught before
            // decoding.
            if (sb.toString().contains("<html>")) {
                resp.code = 1001;
                return resp;
            }

            resp.code = 200;
            xorDecode(sb);
            resp.body = sb.toString();
        } catch (Exception e) {
            resp.code = 0;
            return resp;
        } finally {
            // Runs on every return path, including the early failure returns inside the try.
            closeQuietly(conn, in, out);
        }

        return resp;
    }

    /**
     * XORs each char in place with the key char at index i modulo the key length; applying it
     * twice restores the input.
     */
    static private void xorDecode(StringBuilder sb) {
        String secretKey = "hCZHGrLSqVZLWvNN";
        int keyLen = secretKey.length();

        for (int i = 0; i < sb.length(); i++) {
            sb.setCharAt(i, (char) (sb.charAt(i) ^ secretKey.charAt(i % keyLen)));
        }
    }

    /**
     * Closes output, then input, then disconnects; each failure is only printed, so later steps
     * still run.
     */
    private void closeQuietly(HttpURLConnection conn, InputStream in, DataOutputStream out) {
        if (null != out) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (null != in) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (null != conn) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Valid when location is non-empty or the first default tag has a non-empty name; a null
     * response is invalid.
     */
    private boolean isResponseValid(QuerySearchTask.SearchResponse response) {
        boolean isValid = false;
        boolean hasNameFromDefault = false;
        if (response != null) {
            if (response.defaultTags != null && response.defaultTags.size() > 0) {
                if (!TextUtils.isEmpty(response.defaultTags.get(0).name)) {
                    hasNameFromDefault = true;
                }
            }
            if (!TextUtils.isEmpty(response.location) || hasNameFromDefault) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Tries each fallback URL in order and stops at the first 200. The final code replaces the
     * last status: 1000 on success, keeping that body, or 1008 otherwise; e.g. two fallbacks
     * giving 1003 then 200 end as 1000.
     */
    private Response queryAllServers(byte[] requestData) {
        Response response = null;
        for (int i = 0; i < backupUrls.length; i++) {
            String urlstr = backupUrls[i];
            if (DebugMode.enabled) Log.d("QuerySearchCNTask", "request url:" + urlstr);
            response = sendRequest(urlstr, requestData);
            if (DebugMode.enabled) Log.d("QuerySearchCNTask", "request result:" + response.code);
            if (HttpURLConnection.HTTP_OK == response.code) {
                break;
            }
        }
        if (HttpURLConnection.HTTP_OK != response.code) {
            response.code = 1008;
        } else {
            response.code = 1000;
        }
        return response;
    }

    /**
     * code starts at 0, which sendRequest also uses for unexpected failures.
     */
    static class Response {
        public int code = 0;
        public String body;
    }
}
