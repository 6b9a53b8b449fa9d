/*
 * Holds one call's details as public fields and converts them into the JSON object that
 * NotInContactReport collects into its upload list; toJson returns null if any put throws.
 */
package blocker.com.alterel.security.callblock.cloud;

import org.json.JSONObject;

public final class CallRecord {

	public String phoneNumber;// 号码
	public String callTime;// 时间
	public long delayTime;// 延迟时间
	public long duration;// 通话时间
	public int userAction;// 用户操作
	/**
	 * Defaults to -1, so a record whose country code was never set still serializes an explicit -1
	 * rather than 0.
	 */
	public int mcc = -1;// 国家码
	public String androidId;
	public int callType;
	public boolean localBlacklisted;// 是否在本地黑名单中
	public String phoneCountryCode;// 号码的国家区号
	public String serialNo;
	public String modelName;// 机型

	public JSONObject toJson() {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("PhoneNumber", phoneNumber);
			jsonObject.put("CallTime", callTime);
			jsonObject.put("DelayTime", delayTime);
			jsonObject.put("Duration", duration);
			jsonObject.put("UserAction", userAction);
			jsonObject.put("MCC", mcc);
			jsonObject.put("AndroidId", androidId);
			jsonObject.put("CallType", callType);
			jsonObject.put("IsLocalBlackList", localBlacklisted);
			jsonObject.put("PhoneCountryCode", phoneCountryCode);
			jsonObject.put("SerialNo", serialNo);
			jsonObject.put("ModelName", modelName);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
}
