/*
 * Turns a classified SMS into its side effects: statistics reports, on-screen toasts, a saved copy
 * of the intercepted message, rule-match reports and an insurance notice. handleIntercept is the
 * full path for a blocked message. It first drops a repeat of the same body within three seconds,
 * then does the rest on a named background thread. handleInterceptResult is a lighter path that
 * only shows the toast and sends a type-level rule report. showToastForMsgType maps each result
 * code to its toast and to its counter in SmsDataExchangeBridge, which the toast utility later
 * reads and resets.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.Context;

import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageDetailReport;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageRuleMatchReport;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.InterceptResult;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.MsgCheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsDataFactory;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsIntercepter;
import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils.SmsThreadUtil;
import blocker.com.alterel.security.callblock.smsfirewall.ui.CheatSmsToast;
import blocker.com.alterel.security.callblock.insurance.InsuranceHandler;
import blocker.com.alterel.security.callblock.utils.RubbishSmsUtil;
import blocker.com.alterel.security.util.AntiharassFileLog;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;
import blocker.ks.cm.antivirus.family.msgtransfer.MsgTransferManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsInterceptReporter {

    /**
     * Time and body of the last message accepted by isTheSameMsg; guarded by the class lock.
     */
    static class CurMsgFlag {
        long time;
        String body;
    }

    // read the cms_sms_security config value, falling back to the default
    private static int readSecurityConfig(int nDefVal) {
        int nSetVal = nDefVal;
        // Any failure, including a null or non-Integer value from the config lookup, leaves the
        // default in place.
        try {
            Object val = CloudConfig.getInt("sec_smsfirewall_config", "cms_sms_security", nSetVal);
            nSetVal = (Integer)val;
        } catch (Throwable th) {
            // nothing
        }

        return nSetVal;
    }

    public static void reportSms(String strSmsBody, String strSDNum, byte cSmsType) {
        // The config value acts as a sampling threshold with default 0, so no detail report is
        // sent unless the config sets one.
        boolean bSampled = isSampled(readSecurityConfig(0));
        if (bSampled) {
            MessageDetailReport.send(strSmsBody, strSDNum, (byte)6, (byte)2, cSmsType);
        }
    }

    private static boolean isSampled(int nVal) {
        boolean bSampled = false;

        // Math.random() is in [0,1), so after the cast the result lies in 1..99. A value of 0
        // never samples, 99 or more always does, and 30 samples 30 of the 99 outcomes.
        int result = (int)(Math.random()*99 + 1);
        if (result <= nVal) {
            bSampled = true;
        }

        return bSampled;
    }

    public static void handleIntercept(final Context context, final String strAddress, final String strBody, final int nSlotId, final long nTimestamp, final int nLibType, final MsgCheckResult msgCheckResult){
        AntiharassFileLog.log("SMS-log", "handleInterceptAndReporter called  " + strBody);

        // strBody must not be null here, because isTheSameMsg calls equals on it.
        if (isTheSameMsg(System.currentTimeMillis(), strBody)) {
            AntiharassFileLog.log("SMS-log", "isTheSameMsg：strbody：" + strBody);
            return;
        }

        // report, update the toasts, save the sms and report to insurance on a separate thread
        SmsThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                // Library types 3 and 4 map to flag 2, type 5 to flag 3, and all others to flag 1.
                // The flag tags every detail report sent for this message.
                int nFlag = 1;
                if ((nLibType == 3) || (nLibType == 4)) {
                    nFlag = 2;
                } else if (nLibType == 5) {
                    nFlag = 3;
                }
                byte mFlag = (byte)nFlag;
                MessageDetailReport.send("", "", (byte)5, (byte)2, mFlag);

                reportSms(strAddress, strBody, mFlag);

                // msgCheckResult must not be null, since its fields are read without a check. A
                // missing intercept detail only leaves the risky-URL priority false.
                InterceptResult iResult = msgCheckResult.intercept;
                boolean isPriority = false;
                if (iResult != null) {
                    isPriority = iResult.isRiskyUrl();
                }
                boolean showInterceptToast = showToastForMsgType(strAddress, strBody, msgCheckResult, isPriority, mFlag);

                AntiharassFileLog.log("SMS-log", "拦截短信, 加入垃圾短信数据库: msgCheckResult.smsType: " + msgCheckResult.code);

                // The result code becomes the stored category. Slot and timestamp may be -1 when
                // the call came from interceptIfNeeded on older API levels.
                RubbishSmsUtil.saveInterceptedSms(context, msgCheckResult.code, nSlotId, strAddress, strBody, nTimestamp);
                reportMessageRule(strAddress, strBody, msgCheckResult);

                // insurance report sms
                InsuranceHandler.reportSmsReceived(strAddress, strBody, msgCheckResult.code, showInterceptToast);
            }
        }, "InterceptReporterThread");
    }

    /**
     * Cloud results get flag 1 and others flag 2. Unlike handleIntercept, there is no duplicate
     * check, saving or insurance report here.
     */
    public static void handleInterceptResult(String strAddress, String strBody, MsgCheckResult msgCheckResult, boolean isPriority, boolean isCloudResult){
        byte mFlag = isCloudResult ? (byte) 1 : 2;
        showToastForMsgType(strAddress, strBody, msgCheckResult, isPriority, mFlag);
        reportMessageRuleType(strAddress, strBody, msgCheckResult.code);
    }

    static boolean showToastForMsgType(String strAddress, String strBody, MsgCheckResult msgCheckResult, boolean priorityType, byte mFlag){
        // The return value goes to the insurance report. It stays true for codes 1, 2, 5 and 6,
        // and is false for 3 and any unlisted code.
        boolean showInterceptToast = true;
        switch(msgCheckResult.code) {
            case 1:
                AntiharassFileLog.log("SMS-log", "handleToastByMsgType MSG_AD");
                // Counted into the bridge rather than shown directly; the toast utility later
                // shows the summed count at most once an hour.
                SmsDataExchangeBridge.getInstance().incrementInterceptCount();
                SmsTelInterceptToastUtil.showToastIfNeeded(AntiharassApplication.getContext());
                MessageDetailReport.send(strAddress, strBody, (byte) 2, (byte) 2, mFlag);
                break;

            case 2:
                // Flag 1 tells the fraud toast that the sender is a known service number, and 0
                // that it is not.
                boolean isPesudo = SmsDataFactory.getInstance().isServiceNumber(strAddress);
                AntiharassFileLog.log("SMS-log", "handleToastByMsgType：isPesudo：" + isPesudo + ",strAddress " + strAddress);
                if (isPesudo) {
                    CheatSmsToast.getInstance().showWithContent(strAddress, strBody, 1);
                } else {
                    CheatSmsToast.getInstance().showWithContent(strAddress, strBody, 0);
                }
                MessageDetailReport.send(strAddress, strBody, (byte) 3, (byte) 2, mFlag);
                // On a guarded family member's phone the fraud SMS goes on to the guardians.
                MsgTransferManager.getInstance().sendSmsData(strAddress, strBody);
                break;

            case 3:
                showInterceptToast = false;
                MessageDetailReport.send(strAddress, strBody, (byte) 10, (byte) 2, mFlag);
                break;

            // Unsubscribe messages are counted for the summary toast and share detail report type
            // 10 with code 3.
            case 5:
                SmsDataExchangeBridge.getInstance().incrementUnsubscribeCount();
                SmsTelInterceptToastUtil.showToastIfNeeded(CallBlocker.getAppContext());
                MessageDetailReport.send(strAddress, strBody, (byte) 10, (byte) 2, mFlag);
                break;

            case 6:
                // Only the latest such message is kept; a newer one replaces the stored notice
                // until the toast utility resets the bridge.
                SmsDataExchangeBridge.UnsubNoInterceptInfo info = new SmsDataExchangeBridge.UnsubNoInterceptInfo() ;
                info.brand = msgCheckResult.detail;
                info.phoneNumber = strAddress;
                info.smsBody = strBody;
                // Local time to the minute with no year, for example 03-07 14:05.
                info.time = new SimpleDateFormat("MM-dd HH:mm").format(new Date());

                SmsDataExchangeBridge.getInstance().setUnsubInfo(info);

                SmsTelInterceptToastUtil.showToastIfNeeded(CallBlocker.getAppContext());
                break;

            default:
                showInterceptToast = false;
                break;
        }

        AntiharassFileLog.log("SMS-log", "handleToastByMsgType：strbody：" + strBody + ", showInterceptToast " + showInterceptToast);
        return showInterceptToast;
    }

    public static void reportMessageRule(String strAddress, String strBody, MsgCheckResult msgCheckResult){

        // Only non-pass results are reported. The library version stays unset when the match came
        // from neither the black rules nor the classifier.
        if(!SmsIntercepter.isPassResult(msgCheckResult.code)) {

            MessageRuleMatchReport report = new MessageRuleMatchReport();

            report.smsType = (byte)msgCheckResult.code;
            report.phoneNumber = strAddress;
            report.contentDetail = strBody;

            InterceptResult iResult = msgCheckResult.intercept;
            if (null != iResult) {

                if (iResult.isBlackRuleMatch()) {
                    report.libraryVersion = RuleFileManager.readBlackVersion();
                } else if (iResult.isClassifierSpam()) {
                    report.libraryVersion = RuleFileManager.readSvmVersion();
                }

                // Codes 3 and 5 use the fixed result values 20 and 23 in place of the rule's own
                // result code, and leave the rule group and id unset.
                if (msgCheckResult.code == 3) {
                    report.result = 20;
                } else if (msgCheckResult.code == 5){
                    report.result = 23;
                } else {
                    report.result = (byte)iResult.getResultCode();
                    // Group and rule ids are cast to byte, so values outside -128..127 wrap.
                    if (null != iResult.rule) {
                        report.ruleGroup = (byte)iResult.rule.getGroupId();
                        report.ruleId = (byte)iResult.rule.getRuleId();
                    }
                }
            }

            report.send();
        }
    }

    public static void reportMessageRuleType(String strAddress, String strBody, int nType){

        if(!SmsIntercepter.isPassResult(nType)) {

            MessageRuleMatchReport report = new MessageRuleMatchReport();

            report.smsType = (byte)nType;
            report.phoneNumber = strAddress;
            report.contentDetail = strBody;

            // Result 7 marks a report built from the type alone, with no rule detail.
            report.result = 7;

            report.send();
        }
    }

    private static CurMsgFlag mLastMsgFlag = new CurMsgFlag();

    // same body within 3 seconds of the last message counts as the same message
    private static boolean  isTheSameMsg(long nTime, String strBody){
        boolean       bTheSame   = false;

        synchronized (SmsInterceptReporter.class){
            // The gap is absolute, so a clock moved backwards still compares by distance.
            long timeGap = Math.abs(nTime - mLastMsgFlag.time);
            // A repeat does not refresh the stored time. Body X at 0 ms is stored, X again at 2000
            // ms is dropped, and X at 3500 ms is accepted because its gap from 0 is over 3000.
            if ((timeGap <= 3000) && strBody.equals(mLastMsgFlag.body)){
                bTheSame = true;
            }else{
                mLastMsgFlag.time = nTime;
                mLastMsgFlag.body = strBody;
            }
        }

        return bTheSame;
    }


}
