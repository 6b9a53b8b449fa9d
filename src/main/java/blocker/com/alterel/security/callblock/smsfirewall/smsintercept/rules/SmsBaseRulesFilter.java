/*
 * Holds the group rules and enabled flag shared by the black and white rule filters, and reads a
 * rules file into one string for subclasses to parse. groupRules stays null until a subclass loads
 * it, and getGroupRules hands out the live list, not a copy.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public abstract class SmsBaseRulesFilter {

    protected static final String TAG = SmsBaseRulesFilter.class.getName();


    protected ArrayList<SmsGroupRule> groupRules;


    /**
     * Starts true; SmsBlackRulesFilter.loadBlackRules sets it false after reading any non-empty
     * file.
     */
    protected boolean rulesEnabled = true;


    protected SmsJsonRuleAnalysis jsonAnalysis = new SmsJsonRuleAnalysis();


    public ArrayList<SmsGroupRule> getGroupRules() {
        return groupRules;
    }


    public boolean hasGroupRules() {
        return (groupRules != null && groupRules.size() > 0);
    }


    public void setRulesEnabled(boolean enabled) {
        this.rulesEnabled = enabled;
    }


    public boolean isRulesEnabled() {
        return rulesEnabled;
    }


    /**
     * Joins lines with no separator, so a file with lines "ab" and "cd" yields "abcd". A missing
     * or unreadable file has its error printed and yields whatever was read before the failure,
     * often the empty string, which callers test with TextUtils.isEmpty.
     */
    protected String readFileToString(String path) {
        StringBuilder jsonStrBuilder = new StringBuilder();

        File jsonFile = new File(path);
        BufferedReader reader = null;
        String jsonStr = null;
        try {
            reader = new BufferedReader(new FileReader(jsonFile));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                jsonStrBuilder.append(tempString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        jsonStr = jsonStrBuilder.toString();
        return jsonStr;
    }
}
