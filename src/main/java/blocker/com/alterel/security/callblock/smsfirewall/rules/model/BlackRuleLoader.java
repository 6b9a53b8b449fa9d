/*
 * Loads the blocking rule groups. It reads the rules file, decrypts the text with AesCipher,
 * parses the "black_rules" array into RuleGroup objects and stores them in the inherited rules
 * list, then sends a report saying whether parsing produced any groups. Callers can use isDirty
 * and markDirty to decide when to call load again. A failed read returns early and leaves both the
 * rules and the dirty flag as they were.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

import android.text.TextUtils;

import java.util.ArrayList;

import blocker.com.alterel.security.callblock.smsfirewall.util2.AesCipher;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageRuleFileOperationReport;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

public final class BlackRuleLoader extends RuleLoader {

    public final void load() {
        final String blackRulesPath = RuleFileManager.getBlackRulesPath();
        String jsonData = readFile(blackRulesPath);
        // readFile returns an empty string when the file cannot be opened or read, so this check
        // also covers a missing file.
        if (TextUtils.isEmpty(jsonData)) {
            AntiharassLogger.logInfo(TAG, "load black rules json file failed!");
            return;
        }

        final String decrpytData = AesCipher.decrypt(jsonData);

        ArrayList<RuleGroup> parsed = parser.parseGroups(decrpytData, "black_rules");
        if (this.rules == null)
            this.rules = new ArrayList<RuleGroup>();

        // An empty parse result keeps the groups from the previous load, or an empty list on the
        // first load, so a bad file does not wipe rules already in memory.
        if (parsed.size() > 0) {
            this.rules = parsed;

            reportStats(true);

        } else {
            reportStats(false);

        }

        this.dirty = false;
        AntiharassLogger.logInfo(TAG, "black group rules size : " + this.rules.size());
    }

    /**
     * The result field is 1 when the parse gave at least one group and 2 when it gave none; the
     * version string comes from the stored black-rule version setting.
     */
    private static void reportStats(boolean success) {
        final MessageRuleFileOperationReport statReport = new MessageRuleFileOperationReport();
        statReport.actionType = 1;
        statReport.libraryVersion = "" + AntiharassSettings.getSmsFirewallSvmBlackVersion();
        statReport.state = 5;
        if (success)
            statReport.result = 1;
        else
            statReport.result = 2;

        statReport.send();
    }

}
