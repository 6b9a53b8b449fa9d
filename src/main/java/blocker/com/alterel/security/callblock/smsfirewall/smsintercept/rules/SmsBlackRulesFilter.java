/*
 * Loads the black rule groups from the path RuleFileManager gives. The text is decrypted with
 * SecurityStringUtil and parsed under the "black_rules" key, and a report of the parse outcome is
 * sent.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageRuleFileOperationReport;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils.SecurityStringUtil;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;

import java.util.ArrayList;

public class SmsBlackRulesFilter extends SmsBaseRulesFilter {


    /**
     * An empty file only logs. A parse yielding no groups keeps the previous list, or an empty new
     * one when none was loaded, so groupRules is non-null after any non-empty read. rulesEnabled
     * is set false whether or not parsing succeeded.
     */
    public void loadBlackRules() {
        String rulesJson = readFileToString(RuleFileManager.getBlackRulesPath());
        if (TextUtils.isEmpty(rulesJson)) {
            DebugMode.log(TAG, "load white rules json file failed!");
        } else {

            //Security String Unpack
            String strDecrypted = SecurityStringUtil.decrypt(rulesJson);

            ArrayList<SmsGroupRule> groupRulesTemp = jsonAnalysis.parseGroupRules(strDecrypted, "black_rules");
            if (groupRules == null) {
                groupRules = new ArrayList<SmsGroupRule>();
            }
            if (groupRulesTemp != null && groupRulesTemp.size() > 0) {
                groupRules = groupRulesTemp;
                reportRuleState(true, false);
            } else {
                //规则解析失败
                reportRuleState(false, false);
            }
            rulesEnabled = false;
            DebugMode.log(TAG, "black group rules size : " + groupRules.size());
        }
    }

    /**
     * isError picks actionType 2 over 1, and isParsedSuccess picks result 1 over 2. state is
     * always 5, and the version string comes from AntiharassConfig. Every call from loadBlackRules
     * passes isError as false.
     */
    private static void reportRuleState(boolean isParsedSuccess, boolean isError) {
        MessageRuleFileOperationReport report = new MessageRuleFileOperationReport();
        if (isError) {
            report.actionType = 2;
        } else {
            report.actionType = 1;
        }
        report.libraryVersion = "" + AntiharassConfig.getRulesVersion();
        report.state = 5;

        if (isParsedSuccess) {
            report.result = 1;
        } else {
            report.result = 2;
        }
        report.send();
    }
}
