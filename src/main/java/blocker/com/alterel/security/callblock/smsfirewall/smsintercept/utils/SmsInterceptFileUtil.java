package blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils;

import android.content.Context;

import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;

/**
 * Rule files of the cloud SMS check: the same files RuleFileManager installs.
 */
public final class SmsInterceptFileUtil {

    private SmsInterceptFileUtil() {
    }

    public static void prepareRuleFiles(Context context) {
        RuleFileManager.ensureRules(context);
    }

    public static String getWhiteRulesFilePath() {
        return RuleFileManager.getWhiteRulesPath();
    }

    public static String getBlackRulesFilePath() {
        return RuleFileManager.getBlackRulesPath();
    }

    /** Library version behind a type-2 (rule) result: the black rules. */
    public static int getFileForType2() {
        return RuleFileManager.readBlackVersion();
    }

    /** Library version behind a type-4 (classifier) result: the SVM model. */
    public static int getFileForType4() {
        return RuleFileManager.readSvmVersion();
    }
}
