/*
 * Turns decrypted rule JSON into RuleGroup lists. parseGroups reads the named array of groups;
 * each group holds a "rules" array whose entries give an id, type, length limit, optional phone
 * numbers, match count and accuracy mode, plus a "value" array that mixes plain strings with
 * nested rule objects. parseRule turns those nested objects into child rules. Every rule goes
 * through buildRule, which reuses a single RuleBuilder, so calls on one parser must not overlap.
 * Any malformed entry discards the whole result rather than keeping a partial set.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RuleParser {

    /**
     * Created on first use and reset before each rule is built.
     */
    private RuleBuilder builder;

    public RuleParser() {
    }

    /**
     * Children are built before their parent, and each build copies the builder's lists, so
     * resetting the builder for the parent leaves the children intact. The builder's checks drop
     * empty lists and out-of-range numbers; for example, an empty phone list becomes null, so
     * matching skips the sender filter.
     */
    private Rule buildRule(int ruleId, int type, int matchCount, LengthRange limit,
                           ArrayList<String> phones, ArrayList<String> values, int accurateMode, ArrayList<Rule> children) {

        if (builder == null)
            builder = new RuleBuilder();
        else
            builder.reset();

        builder.setRuleId(ruleId).setType(type).setMatch(matchCount).setLimit(limit).setPhoneNumbers
                (phones).setAccurateMode(accurateMode).setValues(values);

        if (children != null && children.size() > 0)
            for (Rule child : children)
                builder.addChild(child);

        return builder.build();
    }

    public final ArrayList<RuleGroup> parseGroups(String jsonData, String propertyName){
        ArrayList<RuleGroup> groupList = new ArrayList<RuleGroup>();

        JSONObject contents;
        try {
            // Text that does not parse yields an empty list, which the loaders treat as a failed
            // load.
            contents = new JSONObject(jsonData);

        } catch (Throwable thr) {
            thr.printStackTrace();

            return groupList;
        }
        try {
            JSONArray array = contents.getJSONArray(propertyName);
            if (array != null) {
                for (int ai = 0, length = array.length(); ai < length; ai++) {
                    JSONObject item = (JSONObject) array.opt(ai);

                    // Numeric fields are read with getString and Integer.valueOf, so they may be
                    // JSON numbers or numeric strings; non-integer text throws
                    // NumberFormatException and empties the result.
                    int group = Integer.valueOf(item.getString("group"));
                    RuleGroup rGroup = new RuleGroup(group);

                    JSONArray rArray = item.getJSONArray("rules");
                    for (int ri = 0, length1 = rArray.length(); ri < length1; ri++) {
                        JSONObject ruleObj = (JSONObject) rArray.opt(ri);

                        // Null rule entries are skipped; the group is still added even when none
                        // of its rules remain.
                        if (ruleObj != null) {
                            int ruleId = Integer.valueOf(ruleObj.getString("rid"));
                            int type = Integer.valueOf(ruleObj.getString("type"));

                            ArrayList<String> phoneNumberList = new ArrayList<String>();
                            if (!ruleObj.isNull("phone")) {
                                JSONArray phoneArray = ruleObj.getJSONArray("phone");
                                for (int i = 0, length2  = phoneArray.length(); i < length2; i++)
                                    phoneNumberList.add(phoneArray.getString(i));
                            }

                            phoneNumberList.trimToSize();

                            LengthRange limitRange = new LengthRange();
                            // "limit" is required, and a missing array throws and empties the
                            // whole result. When it does not hold exactly two entries, the range
                            // stays at -1 to -1.
                            JSONArray limitArray = ruleObj.getJSONArray("limit");
                            if (limitArray.length() == 2) {
                                limitRange.setRange(Integer.valueOf(limitArray.getString(0)), Integer.valueOf(limitArray.getString(1)));
                            }

                            int matchCount = -1;
                            if (! ruleObj.isNull("match")) {
                                matchCount = Integer.valueOf(ruleObj.getString("match"));
                            }

                            int accurateMode = -1;
                            if (! ruleObj.isNull("accurate_mode")) {
                                accurateMode = Integer.valueOf(ruleObj.get("accurate_mode").toString());
                            }

                            ArrayList<String> valueList = new ArrayList<String>();
                            ArrayList<Rule> ruleList = new ArrayList<Rule>();

                            JSONArray vArray = ruleObj.getJSONArray("value");
                            for (int vi = 0, length2 = vArray.length(); vi < length2; vi++) {
                                // Objects in the value array become child rules; strings become
                                // values, and empty strings are dropped.
                                if (vArray.get(vi) instanceof JSONObject) {
                                    Rule vRule = parseRule((JSONObject) vArray.opt(vi));
                                    ruleList.add(vRule);

                                } else {
                                    final String value = vArray.getString(vi);
                                    if (!TextUtils.isEmpty(value)) {
                                        valueList.add(value);
                                    }
                                }
                            }

                            valueList.trimToSize();
                            ruleList.trimToSize();

                            // addRule stamps the group id onto the rule and its children.
                            rGroup.addRule(buildRule(ruleId, type, matchCount, limitRange, phoneNumberList, valueList, accurateMode, ruleList));
                        }

                    }

                    groupList.add(rGroup);
                }

                groupList.trimToSize();
            }

        } catch (final Exception e) {
            e.printStackTrace();

            // Clearing on any error makes the result all or nothing.
            groupList.clear();
        }

        return groupList;
    }

    /**
     * Nested rules read only type, match, accuracy mode and values, and type is optional here,
     * unlike in top-level rules. Their rule id, phone list and limit stay unset, so Rule's getters
     * take them from the parent.
     */
    private Rule parseRule(JSONObject ruleObj) throws JSONException {
        int ruleType = -1;
        if (!ruleObj.isNull("type")) {
            ruleType = Integer.valueOf(ruleObj.getString("type"));
        }

        int matchCount = -1;
        if (!ruleObj.isNull("match")) {
            matchCount = Integer.valueOf(ruleObj.getString("match"));
        }

        int accurateMode = -1;
        if (!ruleObj.isNull("accurate_mode")) {
            accurateMode = Integer.valueOf(ruleObj.get("accurate_mode").toString());
        }

        ArrayList<String> valueList = new ArrayList<String>();
        JSONArray vArray = ruleObj.getJSONArray("value");
        for (int vi = 0, length2 = vArray.length(); vi < length2; vi++) {
            final String value = vArray.getString(vi);
            if (!TextUtils.isEmpty(value)) {
                valueList.add(value);
            }
        }

        valueList.trimToSize();

        return buildRule(-1, ruleType, matchCount, null, null, valueList, accurateMode, null);
    }

}
