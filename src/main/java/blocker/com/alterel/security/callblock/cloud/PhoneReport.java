/*
 * Sends one tag report for a phone number with an HTTP PUT. The constructor builds the
 * country-specific URL, a ReportBody, and an auth token built from phone, locale, app signature
 * and country code. run serializes the body, adds the auth and API key headers, and calls
 * onFailure on a non-200 status or any exception.
 */
package blocker.com.alterel.security.callblock.cloud;

import blocker.com.alterel.security.callblock.signature.SignatureUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.HashMap;

import org.json.JSONObject;

public final class PhoneReport extends CloudQueryTask implements Runnable {
	private String url;
	private String authKey;
	private ReportBody body;
	private FailureCallback callback = null;

	public PhoneReport(String countryCode, String phone, String locale, Tag defaultTag, Tag customTag, FailureCallback callback) {
		this.callback = callback;

		url = QueryExecutor.baseUrl;
		url += String.format("%s/0.1/report/phone/", countryCode);

		body = new ReportBody();
		body.countryCode = countryCode;
		body.phoneNumber = phone;
		body.locale = locale;
		// With defaultTag null, ReportBody.toJson leaves out the DefaultTag key, so only CustomTag
		// can appear in the request.
		body.defaultTag = null;
		body.customTag = customTag;

		authKey = SignatureUtil.buildToken4(phone, locale, SignatureUtil.getAppSignature(AntiharassApplication.getContext()), countryCode);
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = body.toJson();
			HashMap<String, String> headerParams = new HashMap<String, String>();
			headerParams.put("X-AuthKey", authKey);
			headerParams.put("X-ApiKey", QueryExecutor.apiKey);
			CloudResponse response = request(url, jsonObject, "PUT", headerParams);
			if (callback != null && response.statusCode != 200) {
				new Exception("code = " + response.statusCode);
				callback.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure();
			}
		}
	}
}
