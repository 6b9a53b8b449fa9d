/*
 * Looks up one phone number through a cloud service over HTTP POST and reports the outcome through
 * a SearchCallback. The constructor builds an encoded request from a public header and the number.
 * run posts it, switches to the fallback URLs when the default host fails to resolve, and repeats
 * while the RetryPolicy allows. A successful body is XOR-decoded and reshaped into the JSON layout
 * that QuerySearchTask.SearchResponse reads. It goes to onSuccess only if it yields a tag name or
 * a location; other outcomes reach onFailure with a numeric code, and callers invoke run()
 * directly, so everything happens on their thread.
 */
package blocker.com.alterel.security.callblock.cloud;

import android.os.Build;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.lookup.TagType;
import blocker.com.alterel.security.callblock.cloundCN.data.KsRequestPublicHeader;
import blocker.com.alterel.security.callblock.cloundCN.data.TelQueryData;
import blocker.com.alterel.security.callblock.cloundCN.data.TelQueryWrapper;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.DeviceInfo;
import blocker.com.alterel.security.log.NetworkUtils;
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

public final class CloudNumberQuery extends CloudQueryTask implements Runnable {
    private byte[] payload;
    private SearchCallback callback;
    /**
     * Controls both how many attempts run makes, through advance, and the connect and read timeout
     * each post uses.
     */
    private RetryPolicy timeoutConfig;

    private String defaultUrl = QueryExecutor.numberQueryUrl;// 互联网默认主机
    /**
     * Tried in order only after the default host returns 1002; the first one that answers 200 is
     * used.
     */
    private String[] fallbackUrls = QueryExecutor.numberQueryFallbackUrls;// 作为dns坏的时候或无使用的ip地址
    private String countryCode;
    private String number;

    public CloudNumberQuery(String countryCode, String number, SearchCallback callback) {
        // A null number becomes empty so that replaceAll and the request body never receive null.
        if (number == null) {
            number = "";
        }
        // Spaces are removed, so "12 34" and "1234" produce the same request.
        number = number.replaceAll(" ", "");
        this.callback = callback;
        this.number = number;
        this.countryCode = countryCode;
        // packet
        short length;
        TelQueryData body = new TelQueryData(this.number);
        // The body length is computed through TelQueryData's static methods before it is read back
        // below.
        TelQueryData.setDataLength(body);

        short headerSize = (short) KsRequestPublicHeader.getHeaderLength();
        int bodyLength = TelQueryData.getDataLength();
        // The total length is the header length plus the body length, narrowed to a short; for
        // example, a 20-byte header and a 15-byte body give 35.
        length = (short) (headerSize + bodyLength);

        String androidId = DeviceInfo.getPaddedAndroidId(AntiharassApplication.getContext().getApplicationContext());
        // The header carries the total length and the padded Android ID taken from the application
        // context.
        KsRequestPublicHeader header = new KsRequestPublicHeader(length, 0, (short) 76, (byte) 1, androidId);
        // A second TelQueryData built from body.text is what gets encoded; the first instance
        // serves only the length calculation.
        TelQueryData payloadBody = new TelQueryData(body.text);
        payload = new TelQueryWrapper(header, payloadBody).encode();

        timeoutConfig = new RetryPolicy();
    }

    @Override
    public void run() {
        CloudResponse2 response = null;
        // Each pass uses up one RetryPolicy attempt; the loop ends on 200 or 1000, or when advance
        // reports no attempts left, and response keeps the last attempt's result.
        while (null != timeoutConfig && timeoutConfig.advance()) {
            response = post(defaultUrl, payload);
            // query dns failed
            if (1002 == response.code) {
                byte[] bytes = payload;
                response = null;
                for (String url : fallbackUrls) {
                    response = post(url, bytes);
                    if (HttpURLConnection.HTTP_OK == response.code)
                        break;
                }
                // The whole fallback round collapses to one code: 1000 if some fallback answered
                // 200, keeping that body, and 1008 if none did.
                if (HttpURLConnection.HTTP_OK != response.code) {
                    response.code = 1008;
                } else {
                    response.code = 1000;
                }
            }
            // 1000 is success through a fallback and is treated the same as 200.
            if (HttpURLConnection.HTTP_OK == response.code || 1000 == response.code) {
                break;
            }
        }
        try {
            // The code passed to onFailure is that of the last attempt: one of post's codes, a raw
            // HTTP status, or 1008.
            if (HttpURLConnection.HTTP_OK != response.code && 1000 != response.code) {
                callback.onFailure(new Exception("code = failed to get result from cn server"), response.code);
            } else {
                JSONObject cnJsonObject = new JSONObject(response.body);
                // ResponseCode 51 is one of the values CloudTagQuery reads as carrying
                // DefaultTags.
                cnJsonObject.put("VendorCode", 1);
                cnJsonObject.put("ResponseCode", 51);
                cnJsonObject.put("PhoneNumber", number);
                cnJsonObject.put("PhoneCountryCode", countryCode);
                // location
                String telloc = cnJsonObject.optString("telloc");
                // telloc is copied to Location; a non-empty location on its own makes the response
                // valid further down.
                cnJsonObject.put("Location", telloc);
                JSONArray defaultListArray = new JSONArray();
                JSONObject defaultJsonObject = new JSONObject();
                // optString returns an empty string for a missing key, so Name falls back from
                // name to type and may still end up empty.
                String namename = cnJsonObject.optString("name");
                if (TextUtils.isEmpty(namename)) {
                    namename = cnJsonObject.optString("type");
                }
                // 有name 的在此处赋值
                defaultJsonObject.put("Name", namename);
                defaultJsonObject.put("highrisk", cnJsonObject.optInt("highrisk"));
                defaultJsonObject.put("Id", "");
                defaultJsonObject.put("Description", cnJsonObject.optString("teldesc"));
                defaultJsonObject.put("Vote", cnJsonObject.optInt("num", 0));

                boolean flagHasName = false;
                // optString turns a flag array into its JSON text, so any flag value that is
                // present, even an empty array, sets flagHasName.
                String flag = cnJsonObject.optString("flag");
                if (!TextUtils.isEmpty(namename)) {
                    flagHasName = true;
                }

                if (!TextUtils.isEmpty(flag)) {
                    flagHasName = true;
                    JSONArray jsonArray1 = cnJsonObject.optJSONArray("flag");
                    if (jsonArray1 != null && jsonArray1.length() > 0) {
                        // Only the first flag entry is read: its type fills Name when name and
                        // type were both empty, and its num replaces Vote.
                        JSONObject flagjsonObject = jsonArray1.getJSONObject(0);
                        // 取flag中的第一项
                        if (TextUtils.isEmpty(namename)) {
                            namename = flagjsonObject.optString("type");
                            defaultJsonObject.put("Name", namename);
                        }
                        defaultJsonObject.put("Vote", flagjsonObject.optInt("num", 0));

                        // Id gets the EXPRESS tag's UUID only when the resolved name equals this
                        // literal, and stays empty otherwise.
                        String id = ("快递送餐".equals(namename)) ? TagType.EXPRESS.getUuid() : "";
                        defaultJsonObject.put("Id", id);
                    }
                }
                // DefaultTags stays an empty array when neither a name nor a flag was found.
                if (flagHasName) {
                    defaultListArray.put(defaultJsonObject);
                }
                cnJsonObject.put("DefaultTags", defaultListArray);
                // return result
                QuerySearchTask.SearchResponse lookupResponse = new QuerySearchTask.SearchResponse();
                lookupResponse.setData(cnJsonObject);

                // The response counts as valid when the first default tag has a non-empty name or
                // the parsed location is non-empty; for example, an empty name and an empty telloc
                // give 1007.
                boolean validResponse = false;
                if (null != lookupResponse.defaultTags && lookupResponse.defaultTags.size() > 0) {
                    String cacheName = lookupResponse.defaultTags.get(0).name;
                    validResponse = TextUtils.isEmpty(cacheName) ? false : true;
                }
                if (!TextUtils.isEmpty(lookupResponse.location)) {
                    validResponse = true;
                }
                if (validResponse) {
                    callback.onSuccess(lookupResponse, response.code);
                } else {
                    response.code = 1007;
                    callback.onFailure(new Exception("cloud response not effective"), response.code);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response.code = 1006;
            callback.onFailure(e, response.code);
        }
    }

    /**
     * post 数据到服务端
     *
     * @param url
     * @param payload
     * @return 请求结果
     */
    private CloudResponse2 post(String url, byte[] payload) {
        // code starts at 0 and stays 0 if an exception escapes the inner handlers, for example
        // from a malformed URL.
        CloudResponse2 result = new CloudResponse2();

        // Keep-alive is turned off only below API level 8; the SDK value is read as a string and
        // parsed.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            // 兼容2.x的bug
            System.setProperty("http.keepAlive", "false");
        }
        HttpURLConnection httpClient = null;
        InputStream in = null;
        DataOutputStream outStream = null;

        try {
            URL server = new URL(url);
            httpClient = (HttpURLConnection) server.openConnection();

            // The timeout comes from the RetryPolicy, or is 15 seconds when there is none, and the
            // same value serves for connect and read.
            int timeoutMs = (timeoutConfig != null ? timeoutConfig.getTimeoutMs() : 15 * 1000);
            httpClient.setConnectTimeout((int) timeoutMs);
            httpClient.setReadTimeout((int) timeoutMs);

            httpClient.setDoInput(true);
            httpClient.setDoOutput(true);
            httpClient.setUseCaches(false);
            httpClient.setRequestMethod("POST");
            httpClient.setRequestProperty("Charset", "UTF-8");
            httpClient.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + "----------------------------7d92221b604bc");

            try {
                httpClient.connect();
            } catch (UnknownHostException e) {
                // An unresolved host is split into two cases: 1002 when a network is available,
                // which lets run try the fallbacks, and 1009 when there is none.
                if (NetworkUtils.isNetworkAvailable(AntiharassApplication.getContext())) {
                    result.code = 1002;
                } else {
                    result.code = 1009;
                }
                return result;// 此时就不需要再执行connect()了，直接退出
            } catch (IOException e) {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("QuerySearchCNTask", "request: 查云连接失败原因：" + e.getMessage());
                }
                // Any other connect failure is 1003.
                result.code = 1003;
                return result;// 此时就不需要再执行connect()了，直接退出
            }

            try {
                outStream = new DataOutputStream(httpClient.getOutputStream());
                outStream.write(payload, 0, payload.length);
                outStream.flush();
            } catch (IOException e) {
                // A failure while writing the payload is 1004.
                result.code = 1004;
                return result;
            }
            try {
                int responseCode = httpClient.getResponseCode();
                // A non-200 status is returned as-is, except -1, meaning no valid HTTP response,
                // which becomes 1005 like the read errors below.
                if (HttpURLConnection.HTTP_OK != responseCode) {
                    if (-1 != responseCode) {
                        result.code = responseCode;
                    } else {
                        result.code = 1005;
                    }
                    return result;
                }
            } catch (IOException e) {
                result.code = 1005;
                return result;
            }
            StringBuilder builder = new StringBuilder();
            try {
                in = httpClient.getInputStream();
                int ch = -1;
                // Each byte is widened to one char with no UTF-8 decoding, so xorDecode works on
                // the raw byte values.
                while ((ch = in.read()) != -1) {
                    builder.append((char) ch);
                }
            } catch (IOException e) {
                result.code = 1005;
                return result;
            }
            // A body containing "<html>" is taken as a web page rather than service data and
            // reported as 1001; the check runs before decoding.
            if (builder.toString().contains("<html>")) {
                result.code = 1001;
                return result;
            }
            result.code = HttpURLConnection.HTTP_OK;
            xorDecode(builder);
            result.body = builder.toString();
        } catch (Exception e) {
            result.code = 0;
        } finally {
            // closeAll runs on every path, including the early returns inside the try.
            closeAll(httpClient, in, outStream);
        }
        return result;
    }

    /**
     * 用固定密钥按位异或解码返回内容
     */
    private static void xorDecode(StringBuilder builder) {
        // The key repeats every size characters, since character i is XORed with key character i %
        // size. The change happens in place, and applying it twice restores the input.
        String key = "hCZHGrLSqVZLWvNN";
        int size = key.length();
        for (int i = 0; i < builder.length(); i++) {
            int index = i % size;
            char replaceChar = (char) (builder.charAt(i) ^ key.charAt(index));
            builder.setCharAt(i, replaceChar);
        }
    }

    /**
     * Closes output, then input, then disconnects; each step catches its own exception, so one
     * failure does not skip the rest, and null arguments are skipped.
     */
    private static void closeAll(HttpURLConnection client, InputStream in, DataOutputStream outStream) {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (client != null) {
            try {
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
