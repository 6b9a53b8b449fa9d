/*
 * Loads the white-list rules: it reads the rule file, decrypts it with SecurityStringUtil and
 * parses the groups under white_rules with the inherited jsonAnalysis. The inherited groupRules is
 * replaced only when parsing produced at least one group, and the outcome is then reported.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.report.MessageRuleFileOperationReport;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils.SecurityStringUtil;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;

import java.util.ArrayList;

/**
 * 白名单规则过滤器
 *
 */
public class SmsWhiteRulesFilter extends SmsBaseRulesFilter {

    public void loadWhiteRules() {
        String jsonRules = readFileToString(RuleFileManager.getWhiteRulesPath());
        // An unreadable or empty file returns early, leaving groupRules and rulesEnabled untouched
        // and sending no report.
        if (TextUtils.isEmpty(jsonRules)) {
            DebugMode.log(TAG, "load white rules json file failed!");
            return;
        } else {
            String result = SecurityStringUtil.decrypt(jsonRules);
            ArrayList<SmsGroupRule> groupRuleList = jsonAnalysis.parseGroupRules(result, "white_rules");
            // Guarantees a non-null list for the size log below, even when parsing fails on a
            // first load.
            if (groupRules == null) {
                groupRules = new ArrayList<SmsGroupRule>();
            }
            // An empty result keeps the earlier rules, so a file that parses to nothing never
            // wipes rules already loaded.
            if (groupRuleList != null && groupRuleList.size() > 0) {
                groupRules = groupRuleList;
                reportRuleOperation(true, false);
            } else {
                reportRuleOperation(false, false);
            }
            // Set to false after every load attempt that gets past the empty-file check, whether
            // or not rules were replaced.
            rulesEnabled = false;
            DebugMode.log(TAG, "white group rules size : " + groupRules.size());
        }
    }

    /**
     * actionType is 2 for an update and 1 otherwise, and result is 1 on success and 2 on failure;
     * this file only calls it with isUpdate false.
     */
    private static void reportRuleOperation(boolean success, boolean isUpdate) {
        MessageRuleFileOperationReport report = new MessageRuleFileOperationReport();
        if (isUpdate) {
            report.actionType = 2;
        } else {
            report.actionType = 1;
        }

        report.libraryVersion = "" + AntiharassConfig.getChannelId();
        report.state = 5;
        if (success) {
            report.result = 1;
        } else {
            report.result = 2;
        }

        report.send();
    }
}
