/*
 * Matches the text of a chat notification against fraud rule sets parsed from JSON and, on a hit,
 * builds an AntiFraudInfo describing the matching entry. loadRules parses the "fraud_black_groups"
 * and "fraud_risky_groups" arrays into FraudRuleSet objects and appends them to the rules
 * collection, and getRuleSource supplies that JSON by decrypting a local file that is first seeded
 * from assets when absent. matchRule receives one rule set per call, skips entries excluded by the
 * white rules from setWhiteRules or by a length range, and evaluates each entry's keyword
 * conditions with all-or-any logic. The matched field keeps the outcome of the last matchRule call
 * for isMatched.
 */
package blocker.ks.cm.antivirus.antifraud.matcher;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.rules.model.LengthRange;
import blocker.com.alterel.security.callblock.smsfirewall.util2.AesCipher;
import blocker.com.alterel.security.callblock.smsfirewall.util2.AssetCopier;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.db.WhiteRuleInfo;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antifraud.model.FraudEntry;
import blocker.ks.cm.antivirus.antifraud.model.FraudRuleBundle;
import blocker.ks.cm.antivirus.antifraud.model.FraudRuleItem;
import blocker.ks.cm.antivirus.antifraud.model.FraudRuleSet;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.common.colortransition.FileUtils;

import com.alterel.notification.bean.ExpandDetailInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FraudRuleMatcher extends FraudMatcher {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FraudRuleMatcher instance = null;
    /**
     * Pairs of group id and item id whose entries are never reported; null or empty means nothing
     * is excluded. The list reference is stored as given by setWhiteRules.
     */
    private List<WhiteRuleInfo> whiteRules;
	private boolean matched = false;

    @Override
    public final Object matchRule(ExpandDetailInfo srcInfo, Object rule) {
		FraudRuleSet fraudRuleSet = (FraudRuleSet) rule;
		String chatContent = srcInfo.getChatContent();
		// Returns before matched is reset, so after this early exit isMatched still reports the
		// previous call's outcome.
		if(TextUtils.isEmpty(chatContent) || fraudRuleSet == null || fraudRuleSet.getRules().isEmpty()) {
		    if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "内容为空");
            return null;
		}
		boolean includeWhiteRuleId;
        if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "开始匹配诈骗规则");
		matched = false;
        for (FraudEntry rules : fraudRuleSet.getRules()) {
            // getTotal holds the JSON "group" id that parseGroup stored through setTotal.
            int total = fraudRuleSet.getTotal();
            int ruleId = rules.getType();
            includeWhiteRuleId = false;
            if (whiteRules != null && whiteRules.size() != 0) {
                for (WhiteRuleInfo info : whiteRules) {
                    // Both ids must agree: a white rule with groupId 5 and itemId 12 skips type 12
                    // only inside group 5, while the same type in another group is still
                    // evaluated.
                    if (total == info.groupId && ruleId == info.itemId) {
                        includeWhiteRuleId = true;
                        if (AntiharassLogger.isInfoLogEnabled()) {
                            AntiharassLogger.logInfo("Identify", "命中白规则，不拦截 groupId=>"
                                    + info.groupId + " itemId=>" + info.itemId);
                        }
                        break;
                    }
                }
            }
            if (includeWhiteRuleId) {
                continue;
            }

			LengthRange length = rules.getSource();
			// A null range comes from parseRule when "limit" is absent or not two elements long,
			// and means any length is accepted.
			if (length != null) {
				int messageLength = chatContent.length();
				// Bounds are inclusive: with range 10-200, a 9-character message is skipped while
				// 10 and 200 characters go on to keyword checks.
				if (!(messageLength <= length.max && messageLength >= length.min)) {
				    if (AntiharassLogger.isInfoLogEnabled()) {
				        AntiharassLogger.logInfo("Fraud", "长度是" + messageLength + ",不满足长度区间 " + length.min + "-" + length.max);
	                }
					continue;
				}
			}
			
			FraudRuleBundle ruleGroup = rules.getRuleGroup();
			List<FraudRuleItem> fraudRuleItems = ruleGroup.getRules();
			// isOk picks the all-conditions branch; the bundle was built from the rule's "logic"
			// value in parseRule.
			if (ruleGroup.isOk()) {
				// every condition has to hit
				matched = true;
				for (FraudRuleItem rule2 : fraudRuleItems) {
					if (!matchKeywords(rule2, chatContent)) {
						matched = false;
						break;
					}
				}
			} else {
				// a single hit is enough
				for (FraudRuleItem item : fraudRuleItems) {
					if (matchKeywords(item, chatContent)) {
						matched = true;
						break;
					}
				}
			}
			
			// The first entry that hits wins; later entries in the set are not evaluated.
			if(matched) {
	            if (AntiharassLogger.isInfoLogEnabled()) {
	                AntiharassLogger.logInfo("Fraud", "命中成功，命中的GroupId是" + fraudRuleSet.getTotal()
	                		+ " GroupLevel: " + fraudRuleSet.getVersion() + "，规则是" + rules.getType() + "，内容是" + chatContent);
                }
				String srcPackage = srcInfo.getPackageName();
				int srcType;
				// Two specific package names map to source types 2 and 3; any other package gets
				// -1.
				if ("com.tencent.mm".equals(srcPackage)) {
					srcType = 2;
				} else if ("com.tencent.mobileqq".equals(srcPackage)) {
					srcType = 3;
				} else {
					srcType = -1;
				}
				return new AntiFraudInfo(srcType,
						srcInfo.getChatName(), srcInfo.getTickerText(), srcInfo.getPostTime(), srcInfo.getPackageName(),
						rules.getTitle(), rules.getContent(), fraudRuleSet.getTotal(),
						rules.getType(), fraudRuleSet.getVersion(), rules.getUrlTitle(), rules.getUrl());
			}
		}
        if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "没命中" + ",内容是" + chatContent);
		return null;
	}

    @Override
    public final Object matchFallback(ExpandDetailInfo srcInfo) {
    	// This matcher offers no fallback result.
    	return null;
	}

	private FraudRuleMatcher() {}
	
	public static FraudRuleMatcher getInstance() {
		if (instance == null) {
             synchronized (FraudRuleMatcher.class) {
                 if (instance == null) {
                     instance = new FraudRuleMatcher();
                 }
             }
         }
         return instance;
	}

	public final void setWhiteRules(List<WhiteRuleInfo> whiteRules) {
	    this.whiteRules = whiteRules;
	}

    @Override
    public final void loadRules(String jsonStr) {
		// An empty or null string leaves the rules collection unchanged.
		if (TextUtils.isEmpty(jsonStr)) {
		    if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "JSON为空");
            return;
		}
		// Appends without clearing, so each call adds the parsed sets again; black groups are
		// added before risky ones.
		rules.addAll(parseRisk(jsonStr, "fraud_black_groups"));
		rules.addAll(parseRisk(jsonStr, "fraud_risky_groups"));
	}

    private List<FraudRuleSet> parseRisk(String jsonStr, String groupName) {
        if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "开始解析JSON。GroupName: " + groupName);
		List<FraudRuleSet> tmp = new ArrayList<FraudRuleSet>();
		JSONObject json;
		JSONArray groups;
		try {
			json = new JSONObject(jsonStr);
			// A missing key makes getJSONArray throw JSONException, which ends in the catch with
			// an empty list.
			groups = json.getJSONArray(groupName);
			if (groups != null) {
    			int len = groups.length();
    			for (int l = 0; l < len; l++) {
    				JSONObject group = groups.getJSONObject(l);
    				FraudRuleSet sigle = parseGroup(group, groupName);
    				if (sigle != null) {
    					tmp.add(sigle);
    				}
    			}
                if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "JSON解析成功。GroupName: " + groupName);
            } else {
                if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "JSON未配置"+groupName+"(GroupName)字段");
            }
		} catch (JSONException e) {
			// Any failure while parsing one group discards every group already parsed for this
			// name, so each array loads all or nothing.
			tmp.clear();
            if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "解析JSON出现异常。GroupName: " + groupName);
			e.printStackTrace();
		}
		return tmp;
	}

	private static FraudRuleSet parseGroup(JSONObject param, String groupName) throws JSONException {
		// optInt yields 0 when "group" is absent.
		int groupId = param.optInt("group");
		List<FraudEntry> tmp = new ArrayList<FraudEntry>();
		JSONArray frauds = param.getJSONArray("frauds");
		if (frauds == null) {
		    if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "group = " + groupId + ",解析失败");
			return null;
		}
		int len = frauds.length();
		for (int i = 0; i < len; i++) {
			JSONObject fraud = frauds.getJSONObject(i);
			FraudEntry item = parseRule(fraud);
			if (item != null) {
				tmp.add(item);
			}
		}
		FraudRuleSet out = new FraudRuleSet();
		out.setTotal(groupId);
		out.setRules(tmp);
		// Version 1 marks black groups and 2 risky ones; matchRule logs it as the group level and
		// passes it into AntiFraudInfo.
		if (groupName.equals("fraud_black_groups")) {
			out.setVersion(1);
        } else if (groupName.equals("fraud_risky_groups")) {
			out.setVersion(2);
        }
		return out;
	}

	private static FraudEntry parseRule(JSONObject fraud) throws JSONException {
		int fid = fraud.optInt("fid");
		LengthRange length;
		JSONArray limit = fraud.optJSONArray("limit");
		// Only a two-element array is used; the elements are read as strings and parsed, so
		// ["10","200"] passes 10 and 200 to setRange in that order.
		if (limit != null && limit.length() == 2) {
			length = new LengthRange();
			length.setRange(Integer.valueOf(limit.getString(0)), Integer.valueOf(limit.getString(1)));
		} else {
			length = null;
		}
		
		// optString gives an empty string for each absent text field.
		String url = fraud.optString("url");
		String title = fraud.optString("title");
		String urlTitle = fraud.optString("subtitle");
		String content = fraud.optString("desc");
		
		JSONObject rule = fraud.optJSONObject("rule");
		int ruleLogic = rule.optInt("logic");
		JSONArray value = rule.getJSONArray("value");
		if(value == null) {
		    if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "fraud = " + fid + ",解析失败");
			return null;
		}
		List<FraudRuleItem> tmp = new ArrayList<FraudRuleItem>();
		int len = value.length();
		for(int i = 0; i < len; i++) {
			// Every condition is kept, including one with no keywords, which matchKeywords then
			// treats by its kind.
			FraudRuleItem sKeyword = parseKeywordCondition(value.getJSONObject(i));
			tmp.add(sKeyword);
		}
		FraudRuleBundle group = new FraudRuleBundle(ruleLogic, tmp);
		return new FraudEntry(fid, length, url, title, urlTitle, content, group);
	}

	private static FraudRuleItem parseKeywordCondition(JSONObject value) throws JSONException {
		int kind = value.optInt("type");
		int count = value.optInt("count");
		JSONArray keyword = value.optJSONArray("keyword");
		List<String> tmp = new ArrayList<String>();
		if (keyword != null) {
			int len = keyword.length();
			for(int i=0;i<len;i++) {
				String key = keyword.getString(i);
				tmp.add(key);
			}
		}
		return new FraudRuleItem(kind, count, tmp);
	}

	/**
	 * Kind 1 counts found keywords, kind 2 requires none to be found, kind 3 requires all in
	 * order; any other kind never hits.
	 */
	private static boolean matchKeywords(FraudRuleItem condition, String msg) {
		int kind = condition.getKind();
		List<String> keys = condition.getKeywords();
		boolean hit = false;
		switch(kind) {
			case 1: {
				// hit once the required number of keywords is found
				int counter = 0;
				for(String k : keys) {
					if(containsText(msg, k)) {
						counter++;
						// A count of -1 demands every keyword: keys [a,b,c] with count 2 hit once
						// a and c are found, with -1 only when all three are. Count 0 never hits,
						// since counter is already 1 at its first comparison, and -1 with no
						// keywords hits because 0 equals the size.
						if(condition.getCount() == -1) {
							continue;
						}
						if(counter == condition.getCount()) {
							hit = true;
							break;
						}
					}
				}
				if(condition.getCount() == -1 && counter == keys.size()) {
					hit = true;
				}
				break;
			}
			case 2: {
				// hit only if none of the keywords is found
				hit = true;
				for(String k : keys) {
					if(containsText(msg, k)) {
						hit = false;
						break;
					}
				}
				break;
			}
			case 3: {
				// all keywords have to appear in the given order
				int pos = 0;
				for(String k : keys) {
					// Each search starts after the previous match: keys ["ab","cd"] hit "cd ab cd"
					// (ab at 3, then cd at 6) but not "cd ab". No keywords means a hit.
					int s = msg.indexOf(k, pos);
					if(s != -1) {
						pos = s + k.length();
						continue;
					}
					return false;
				}
				hit = true;
				break;
			}
			default:
				break;
		}
		return hit;
	}
	
	@Override
    public final String getRuleSource() {
        String path = RuleDirectory.getRulesDir();
        // Until the first update brings the rules, the ones shipped in assets/IM_rules are used.
        if (!new File(path + "fraud_black_rules.json").exists()) {
            AssetCopier.copyAssets(AntiharassApplication.getContext(), "IM_rules", path);
        }
        // The file holds encrypted text; empty content yields null instead of a decryption
        // attempt.
        String rawData = FileUtils.readFile(path + "fraud_black_rules.json");
        if(TextUtils.isEmpty(rawData)) {
            if (AntiharassLogger.isInfoLogEnabled()) AntiharassLogger.logInfo("Fraud", "本地文件为空");
            return null;
        }
        return AesCipher.decrypt(rawData);
    }

    @Override
    public final boolean isMatched() {
        return matched;
    }
    
	private static boolean containsText(String src, String target) {
		// Case-sensitive substring test; an empty target always counts as found.
		return src.indexOf(target, 0) != -1;
	}

}
