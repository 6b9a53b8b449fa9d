package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.Context;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.MsgCheckResult;
import blocker.com.alterel.security.log.AntiharassLogger;

/**
 * Keeps an SMS that the firewall intercepted: the row goes to sms_rules with the check code as its
 * pre_flag, and the intercept toast and detail report follow the code. Messages whose code lets
 * them through (MessageChecker.isInterceptType) are not kept.
 */
public final class SmsRecordSaver {
    private static final String TAG = "SMS-log";
    /** The same message reported again within this window (by another path) is kept once. */
    private static final long REPEAT_WINDOW = 5000;
    private static String lastNumber;
    private static String lastBody;
    private static long lastTime;

    private SmsRecordSaver() {
    }

    /**
     * @param sysId  _id in content://sms, or -1 when the message is not in the provider
     * @param time   receive time in ms, or -1 for now
     * @param source where the message came from: 1 notification bar, 2 host, 3 inbox observer,
     *               4 verification-code handler, 5 MMS part observer
     */
    public static void addToDb(Context context, String number, String body, int sysId, long time,
                               int source, CheckResult result) {
        if (context == null || result == null || number == null || body == null) {
            return;
        }
        if (MessageChecker.isInterceptType(result.code)) {
            AntiharassLogger.logInfo(TAG, "addToDb skipped, code " + result.code);
            return;
        }
        if (isRepeat(number, body)) {
            AntiharassLogger.logInfo(TAG, "addToDb repeat skipped, source " + source);
            return;
        }
        AntiharassLogger.logInfo(TAG, "addToDb code " + result.code + " source " + source);
        SmsRuleStore.recordSmsBatch(context, result.code, sysId, number, body, time);
        // The intercept toasts and the detail report follow the code, as for the cloud check
        // (flag 2: a local result).
        boolean urlRisk = result.interceptResult != null && result.interceptResult.isCheckTypeSeven();
        SmsInterceptReporter.showToastForMsgType(number, body, new MsgCheckResult(result.code), urlRisk,
                (byte) 2);
    }

    private static synchronized boolean isRepeat(String number, String body) {
        long now = System.currentTimeMillis();
        boolean repeat = Math.abs(now - lastTime) <= REPEAT_WINDOW && number.equals(lastNumber)
                && body.equals(lastBody);
        if (!repeat) {
            lastNumber = number;
            lastBody = body;
            lastTime = now;
        }
        return repeat;
    }
}
