/*
 * Looks up the caller's city over HTTP and hands the parsed result to a callback. requestCityInfo
 * starts a thread named "IPLocationManage", which runs the blocking HttpFetcher.fetch with the
 * request from buildRequest. The listener parses the body with parseCityInfo only when the state
 * is 1. The callback therefore runs on that background thread, and it is never called after a
 * non-200 status, an empty body or a network exception.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.geo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import blocker.com.alterel.security.log.AntiharassLogger;

public class CityInfoFetcher {
    static final String TAG = CityInfoFetcher.class.getSimpleName();

    void requestCityInfo(final CityInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                AntiharassLogger.logInfo(TAG, "requestCityInfo start");
                HttpFetcher.fetch(buildRequest(), new HttpResponseListener() {
                    @Override
                    public final void onResult(int state, String result, int responseCode) {
                        AntiharassLogger.logInfo(TAG, "state: " + state + " responseCode: " + responseCode + " result: " + result);
                        // State 1 means HTTP 200 with a non-empty body. Any other outcome is only
                        // logged.
                        if (state == 1) {
                            CityInfoResponse cityInfo = parseCityInfo(result);
                            if (callback != null) {
                                // The callback gets a response even when parsing failed, so
                                // receivers must treat empty fields as unknown.
                                callback.onCityInfo(cityInfo);
                            }
                            AntiharassLogger.logInfo(TAG, "cityInfo[" + cityInfo + "]");
                        }
                    }
                });
            }
        }, "IPLocationManage").start();
    }

    static HttpRequest buildRequest() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.url = System.getProperty("antiharass.server", "http://weather.example") + "/cityinfo/";
        // 30 seconds replaces the 4000 ms default in HttpRequest and applies to both connect and
        // read.
        request.timeoutMillis = 30000;
        Map<String, String> headers = new HashMap<>();
        headers.put("from", "security_cn");
        headers.put("Charset", "UTF-8");
        headers.put("Content-Type", "multipart/form-data");
        request.headers = headers;
        return request;
    }

    /**
     * Reads the known keys, and keys that are missing or null keep their defaults. Any JSON error
     * is swallowed, so fields set before it stay and the rest keep their defaults. For example,
     * {"ret":0,"data":{"province":"X"}} gives code 0, province "X", city "", version -1 and time
     * 0, and a non-JSON body gives an all-default response.
     */
    static CityInfoResponse parseCityInfo(String result) {
        CityInfoResponse cityInfoResponse = new CityInfoResponse();
        try {
            JSONObject jobject = new JSONObject(result);
            if (!jobject.isNull("ret")) {
                cityInfoResponse.code = jobject.getInt("ret");
            }
            if (!jobject.isNull("errmsg")) {
                cityInfoResponse.message = jobject.getString("errmsg");
            }
            if (!jobject.isNull("data")) {
                CityData cityData = cityInfoResponse.cityData;
                JSONObject jsonObject = jobject.getJSONObject("data");
                if (!jsonObject.isNull("cityid")) {
                    cityData.cityId = jsonObject.getString("cityid");
                }
                if (!jsonObject.isNull("province")) {
                    cityData.province = jsonObject.getString("province");
                }
                if (!jsonObject.isNull("city")) {
                    cityData.city = jsonObject.getString("city");
                }
                if (!jsonObject.isNull("town")) {
                    cityData.town = jsonObject.getString("town");
                }
                if (!jsonObject.isNull("version")) {
                    cityData.version = jsonObject.getInt("version");
                }
            }
            if (!jobject.isNull("time")) {
                cityInfoResponse.time = jobject.getLong("time");
            }
        } catch (Exception e) {
        }
        return cityInfoResponse;
    }
}
