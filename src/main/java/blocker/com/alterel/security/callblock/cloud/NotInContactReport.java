/*
 * Uploads a batch of CallRecords as one JSON document with an HTTP PUT to a country-specific
 * report endpoint. The URL and auth token are derived from the country code at construction.
 * addRecord appends records, and run sends them under the NotInContactList key with auth and API
 * key headers. A non-200 status or any exception calls the FailureCallback's onFailure when one is
 * set.
 */
package blocker.com.alterel.security.callblock.cloud;

import blocker.com.alterel.security.callblock.signature.SignatureUtil;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotInContactReport extends CloudQueryTask implements Runnable {
	private String url;
	private String authKey;
	private List<CallRecord> records = new ArrayList<CallRecord>();
	private FailureCallback callback = null;

	public NotInContactReport(String countryCode, FailureCallback callback) {
		this.callback = callback;

		url = QueryExecutor.baseUrl;
		// For country code "86" this appends "86/0.1/report/analysis" to baseUrl.
		url += String.format("%s/0.1/report/analysis", countryCode);

		authKey = SignatureUtil.buildToken2(countryCode, SignatureUtil.getAppSignature(AntiharassApplication.getContext()));
	}

	public void addRecord(CallRecord record) {
		if (null != records) {
			records.add(record);
		}
	}

	/**
	 * Records are serialized in the order they were added; the result is null only if the outer
	 * put throws.
	 */
	private JSONObject buildJson() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for (CallRecord record : records) {
			jsonArray.put(record.toJson());
		}
		try {
			jsonObject.put("NotInContactList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> headerParams = new HashMap<String, String>();
			headerParams.put("X-AuthKey", authKey);
			headerParams.put("X-ApiKey", QueryExecutor.apiKey);
			JSONObject body = buildJson();
			CloudResponse response = request(url, body, "PUT", headerParams);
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
