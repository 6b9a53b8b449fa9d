/*
 * Applies keyword-count rules, read from the cloud config value "notification_rule" in section
 * "w_q_msg", to chat notification text. loadRules parses the JSON "rules" array into
 * ReportRulesInfo objects and appends them to the rules collection, and matchRule checks one rule
 * per call. For type 2 a hit only sets the matched flag and returns null, while other types return
 * an AntiFraudInfo; matchFallback builds an AntiFraudInfo with group 0 for any message.
 */
package blocker.ks.cm.antivirus.antifraud.matcher;

import android.text.TextUtils;
import android.util.Log;

import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antifraud.model.ReportRulesInfo;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;

import com.alterel.notification.bean.ExpandDetailInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import blocker.com.alterel.security.log.AntiharassLogger;

public final class ReportMsgFilter extends FraudMatcher {
	private boolean matched = false;
	
	@Override
	public final Object matchRule(ExpandDetailInfo info, Object value) {
		ReportRulesInfo rule = (ReportRulesInfo) value;
		// Reset on every call, before any early return, so isMatched always reflects this call.
		matched = false;
		String text = info.getChatContent();
		if (!TextUtils.isEmpty(text)) {
			int len = text.length();
			// A limit of 0 means no minimum length; with limit 20 a 19-character message is
			// rejected.
			if (rule.limit != 0 && len < rule.limit) {
				return null;
			}
			String[] keywords = rule.keyword;
			int count = 0;
			for (String keyword : keywords) {
				boolean contains = text.indexOf(keyword, 0) != -1;
				if (2 == rule.type) {
					if (contains) {
						count++;
						// With count 2 and keywords [a,b,c], finding a and c stops at the second
						// hit; a count of 0 never matches.
						if(rule.count == count) {
							matched = true;
							break;
						}
					}
				} else {
					if (contains) {
						count++;
						if(rule.count == count) {
						    matched = true;
                            return new AntiFraudInfo(rule.group, info.getUserName(), text, info.getPackageName());
                        }
					}
				}
			}
		}
		return null;
	}

	@Override
	public final Object matchFallback(ExpandDetailInfo info) {
		// Group 0 marks a result that came from no rule.
		return new AntiFraudInfo(0, info.getUserName(), info.getChatContent(), info.getPackageName());
	}
	
	@Override
	public final void loadRules(String chatExpand_rules) {
		try {
			JSONObject jsonObject = new JSONObject(chatExpand_rules);

			JSONArray jsonArray = jsonObject.getJSONArray("rules");
			if (jsonArray != null) {
				for (int i = 0, count = jsonArray.length(); i < count; i++) {
					JSONObject elem = jsonArray.getJSONObject(i);
					ReportRulesInfo tmp = new ReportRulesInfo();
					tmp.type = elem.optInt("type");
					tmp.group = elem.optInt("group");
					tmp.limit = elem.optInt("limit");
					tmp.count = elem.optInt("count");
					String keyword = elem.optString("keyword");
					if (!TextUtils.isEmpty(keyword)) {
					    // Keywords are separated by the ideographic comma, so "a、b" becomes
					    // ["a","b"]; an empty string leaves the field unset.
					    tmp.keyword = keyword.split("、");
					}
					rules.add(tmp);
				}
			}
		} catch (Exception e) {
            // Rules added before the failure stay in the collection.
            Log.e("Fraud", "parseRules: Exception e:" + e.getMessage());
		}
	}

    @Override
    public final String getRuleSource() {
        // Returns an empty string when the value is not configured, which loadRules then fails to
        // parse.
        String json = CloudConfig.getString("w_q_msg", "notification_rule", "");
        if (AntiharassLogger.isInfoLogEnabled()) Log.i("Fraud", "ReportMsgFilter rules:" + json);
        return json;
    }

    @Override
    public final boolean isMatched() {
        return matched;
    }

}
