/*
 * Turns a JSON rule document into a list of SmsGroupRule objects. parseGroupRules walks the array
 * under the given key and reads each group's rules. For every rule it passes the id, type, match
 * mode, length limit, phone list, string values and nested child rules to buildRule. JSON objects
 * found inside a rule's value array are parsed by parseRule into child rules that leave their id,
 * and often their type and match mode, unset, so SmsRule getters fall back to the parent. A single
 * SmsRule.RuleBuilder is kept as instance state and reset before every build, so calls on one
 * instance must not overlap.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拦截短信规则JSON文件解析工具类
 *
 */
public class SmsJsonRuleAnalysis {
    /**
     * Created lazily on the first buildRule call and reused afterwards; build() copies its lists,
     * so the reset on the next call does not empty rules already built.
     */
    private  SmsRule.RuleBuilder ruleBuilder;

    private  SmsRule buildRule(int rid, int type, int matchMode, SmsLengthLimit limit,
            ArrayList<String> valuesList, ArrayList<String> phonesList,
            ArrayList<SmsRule> childrenList) {
        if (ruleBuilder == null) {
            ruleBuilder = new SmsRule.RuleBuilder();
        } else {
            ruleBuilder.reset();
        }

        ruleBuilder.
                setRuleId(rid).
                setType(type).
                setMatchMode(matchMode).
                setLengthLimit(limit).
                setValues(valuesList).
                setPhones(phonesList);
        // Children are added only after the reset above, so children from the previous build never
        // carry over; the builder also drops repeats of the same instance.
        if (childrenList != null && childrenList.size() > 0) {
            for (SmsRule rule : childrenList) {
                ruleBuilder.addChild(rule);
            }
        }

        return ruleBuilder.build();
    }

    /**
     * 解析规则JSON字符串中指定key对应的规则组列表，解析失败时返回空列表
     */
    public  ArrayList<SmsGroupRule> parseGroupRules(String jsonRules, String key) {
        // Returned as is, and empty, when jsonRules cannot be turned into a JSONObject, including
        // when it is null.
        ArrayList<SmsGroupRule> groupsRuleList = new ArrayList<SmsGroupRule>();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonRules);
        } catch (Throwable e) {
            e.printStackTrace();
            return groupsRuleList;
        }
        // All-or-nothing: any failure below lands in the catch, which clears the list, so a single
        // bad rule discards every group. Failures include a missing group, rules, rid, type, limit
        // or value field, a non-numeric id, or an array element that is not an object.
        try {
            JSONArray rulesJsonArray = jsonObj.getJSONArray(key);
            if (rulesJsonArray != null) {
                String rid = null;
                String type = null;
                int groupId;
                int ruleId;
                for (int i = 0; i < rulesJsonArray.length(); i++) {
                    JSONObject ruleTemp = (JSONObject) rulesJsonArray.opt(i);
                    rid = ruleTemp.getString("group"); // 规则组id
                    groupId = Integer.valueOf(rid);
                    SmsGroupRule groupRule = new SmsGroupRule(groupId);
                    // 一个规则组rule
                    JSONArray ruleJsonArray = ruleTemp.getJSONArray("rules");
                    for (int rindex = 0; rindex < ruleJsonArray.length(); rindex++) {
                        JSONObject rule = (JSONObject) ruleJsonArray.opt(rindex);
                        if (rule == null) {
                            continue;
                        }
                        rid = rule.getString("rid");
                        ruleId = Integer.valueOf(rid);
                        type = rule.getString("type");
                        int theType = Integer.parseInt(type);
                        // 解析规则中的phones分析
                        ArrayList<String> phonesList = new ArrayList<String>();
                        // isNull is also true when the key is absent, so phone and match are
                        // optional while limit and value are required.
                        if (!rule.isNull("phone")) {
                            JSONArray phonesArray = rule.getJSONArray("phone");
                            for (int k = 0; k < phonesArray.length(); k++) {
                                phonesList.add(phonesArray.getString(k));
                            }
                        }
                        phonesList.trimToSize();
                        // 规则拦截短信长度限制分析
                        SmsLengthLimit lengthLimit = new SmsLengthLimit();
                        JSONArray limitArray = rule.getJSONArray("limit");
                        // Only a two-element array sets the range: ["0","70"] gives min 0 and max
                        // 70, while an empty or three-element array leaves the limit at -1..-1.
                        if (limitArray.length() == 2) {
                            lengthLimit.setRange(
                                    Integer.valueOf(limitArray.getString(0)),
                                    Integer.valueOf(limitArray.getString(1))
                                    );
                        }
                        // -1 means unset; the builder also refuses 0, so a match of 0 ends up as
                        // -1 too.
                        int matchMode = -1;
                        if (!rule.isNull("match")) {
                            matchMode = Integer.valueOf(rule.getString("match"));
                        }
                        // 解析规则组中每个规则的值value
                        ArrayList<String> valuesList = new ArrayList<String>();
                        ArrayList<SmsRule> childrenList = new ArrayList<SmsRule>();
                        JSONArray valuesJsonArray = rule.getJSONArray("value");

                        // Object elements become child rules; other elements are read as strings,
                        // and empty ones are dropped so they never count as a value.
                        for (int j = 0; j < valuesJsonArray.length(); j++) {
                            if (valuesJsonArray.get(j) instanceof JSONObject) {
                                childrenList.add(parseRule((JSONObject)valuesJsonArray.opt(j)));
                            } else {
                                String v = valuesJsonArray.getString(j);
                                if (!TextUtils.isEmpty(v)) {
                                    valuesList.add(v);
                                }
                            }
                        }
                        valuesList.trimToSize();
                        childrenList.trimToSize();

                        SmsRule smsRule = buildRule(ruleId, theType, matchMode, lengthLimit, phonesList, valuesList, childrenList);
                        groupRule.addRules(smsRule);
                    }
                    groupsRuleList.add(groupRule);
                }
                groupsRuleList.trimToSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
            groupsRuleList.clear();
        }

        return groupsRuleList;
    }

    /**
     * Parses a nested rule object: type and match are optional and default to -1, the rule id is
     * always -1, and no limit or children are given, so the resulting SmsRule inherits those from
     * its parent once attached. The value array must exist; a missing one throws JSONException up
     * to the catch in parseGroupRules.
     */
    private SmsRule parseRule(JSONObject rule) throws JSONException {
        int type = -1;
        if (!rule.isNull("type")) {
            type = Integer.parseInt(rule.getString("type"));
        }
        int matchMode = -1;
        if (!rule.isNull("match")) {
            matchMode = Integer.valueOf(rule.getString("match"));
        }
        // 解析规则组中每个规则的值value
        ArrayList<String> valuesList = new ArrayList<String>();
        JSONArray valuesJsonArray = rule.getJSONArray("value");
        for (int j = 0; j < valuesJsonArray.length(); j++) {
            String v = valuesJsonArray.getString(j);
            if (!TextUtils.isEmpty(v)) {
                valuesList.add(v);
            }
        }
        valuesList.trimToSize();

        return buildRule(-1, type, matchMode, null, null, valuesList, null);
    }
}
