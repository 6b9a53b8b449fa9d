/*
 * Holds the fields of a phone tag report, which toJson turns into the body PhoneReport sends. Tags
 * are included only when non-null, and a failed put returns a partial object rather than null.
 */
package blocker.com.alterel.security.callblock.cloud;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportBody {

	public String countryCode;
	public String phoneNumber;
	public String locale;
	public Tag defaultTag;
	public Tag customTag;

	ReportBody() {

	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PhoneNumber", phoneNumber);
			jsonObject.put("PhoneCountryCode", countryCode);
			jsonObject.put("Locale", locale);
			if (defaultTag != null) {
				jsonObject.put("DefaultTag", defaultTag.toPublicJson());
			}
			if (customTag != null) {
				jsonObject.put("CustomTag", customTag.toPublicJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
