/*
 * Turns a call session into a CallRecord and passes it to CallRecordReporter.saveCallRecord. The
 * two public entry points differ only in the blocked flag, which forces the number source to 3.
 * doReport reads the session's caller info and maps the session score to a netstat code. It
 * derives local and server identification status from which labels are present, and picks a
 * notification tag from the number's shape and its tag text. A session without caller info or
 * without a number produces no record.
 */
package blocker.com.alterel.security.callblock.base;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallType;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.config.NumberNormalizer;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;
import blocker.com.alterel.security.callblock.ui.telfirewall.NumberClassifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds call-record analytics data from call session state.
 * Encodes identification status codes and writes reports.
 */
public class CallReporter {
    static {
        CallReporter.class.getSimpleName();
    }

    public static void report(CallSession session) {
        doReport(session, false);
    }

    public static void reportBlocked(CallSession session) {
        doReport(session, true);
    }

    private static void doReport(CallSession session, boolean blocked) {
        CallerInfo info;
        String yellowPage;
        String cloudTag;
        String number;
        CallRecord record;
        // Reporting stops here when the session or its caller info is null, or at the next check
        // when the caller number is null or empty.
        if (session == null || session.getCallerInfo() == null) {
            return;
        }
        info = session.getCallerInfo();
        if (TextUtils.isEmpty(info.number)) {
            return;
        }

        record = new CallRecord();
        record.callnumber = NumberNormalizer.normalize(
                VerificationCodeParser.normalizeNumber(info.number));
        // Blocked calls get source 3 whatever the state; otherwise the source is 1 when the state
        // is CallType.typeOne and 2 for any other state.
        record.callnumberSource = blocked ? 3 :
                (session.getState() == CallType.typeOne ? 1 : 2);
        record.clientQueryServer = session.smsCount;

        // Map to the reported netstat code
        switch (session.score) {
            // Scores map as 1 to 1, 2 to 4, 3 to 2, 4 to 3 and 10 to 99; any other score,
            // including 0, becomes 100.
            case 1:
                record.netstat = 1;
                break;
            case 2:
                record.netstat = 4;
                break;
            case 3:
                record.netstat = 2;
                break;
            case 4:
                record.netstat = 3;
                break;
            case 10:
                record.netstat = 99;
                break;
            default:
                record.netstat = 100;
                break;
        }

        record.queryContentOriginal = session.isNotified ? 1 : 0;
        // The start time is treated as milliseconds and stored as whole seconds, so 1500 becomes
        // 1.
        record.callTime = (int) (session.getStartTime() / 1000L);

        // Encode identity status
        record.identifyStatLocal = !TextUtils.isEmpty(info.yellowPageName) ? 1 :
                (!hasSecondaryLabel(info) &&
                        !TextUtils.isEmpty(info.location) ? 2 : 0);
        // The local status above is 1 when a yellow-page name exists. It is 2 when only a location
        // is known and there is no secondary search label, and 0 otherwise. The content is the
        // URL-encoded name or the text "null".
        record.identifyContentLocal = encodeUrl(info.yellowPageName);

        // The server status is 1 when a cloud tag exists, 2 when only a secondary search label
        // exists, and 0 otherwise.
        record.identifyStatSvr = TextUtils.isEmpty(info.cloudTagName) ?
                (hasSecondaryLabel(info) ? 2 : 0) : 1;
        record.identifyContentSvr = encodeUrl(info.cloudTagName);

        record.serverStat = session.ringThresholdMs;
        record.duration = session.retryCount;
        // The query time is the gap from lastRingTime to lastAnswerTime truncated to int, so 5000
        // and 8200 give 3200.
        record.queryServerTime = (int) (session.lastAnswerTime - session.lastRingTime);

        yellowPage = info.yellowPageName;
        String userTag = info.userTagName;
        cloudTag = info.cloudTagName;
        number = info.number;

        // The tag text prefers the cloud tag, then the yellow-page name, and is empty otherwise;
        // the user tag is checked on its own below.
        String tag = TextUtils.isEmpty(cloudTag) ? (!TextUtils.isEmpty(yellowPage) ? yellowPage : "") : cloudTag;

        // Map the caller's number and labels to the notification tag code
        int notiTag;
        // The first matching branch wins. A user tag gives 10 even for a short number. A number of
        // two characters or fewer gives 1. Special or service numbers give 2 and premium prefixes
        // give 3, both before the tag text is read. An empty or "未知号码" tag gives 1. The keyword
        // checks give 4 to 9 in the order harassment, advertisement, agency, delivery, taxi,
        // fraud. Anything left gives 11.
        if (!TextUtils.isEmpty(userTag)) {
            notiTag = 10;
        } else if (TextUtils.isEmpty(number) || number.length() <= 2) {
            notiTag = 1;
        } else if (NumberClassifier.isSpecialCode(number) || NumberClassifier.isServiceCode(number)) {
            notiTag = 2;
        } else if (NumberClassifier.isPremiumPrefix(number)) {
            notiTag = 3;
        } else if (TextUtils.isEmpty(tag) || "未知号码".equals(tag)) {
            notiTag = 1;
        } else if (SpamKeywords.isHarassmentTag(tag)) {
            notiTag = 4;
        } else if (SpamKeywords.isAdvertisementTag(tag)) {
            notiTag = 5;
        } else if (SpamKeywords.isAgencyTag(tag)) {
            notiTag = 6;
        } else if (SpamKeywords.isDeliveryTag(tag)) {
            notiTag = 7;
        } else if (SpamKeywords.isTaxiTag(tag)) {
            notiTag = 8;
        } else if (SpamKeywords.isFraudTag(tag)) {
            notiTag = 9;
        } else {
            notiTag = 11;
        }
        record.notiTag = notiTag;

        // Special, service and premium numbers count as locally identified, which overrides the
        // status computed earlier.
        if (record.notiTag == 2 || record.notiTag == 3) {
            record.identifyStatLocal = 1;
        }

        CallRecordReporter.saveCallRecord(record, false);
    }

    /**
     * Encodes as UTF-8. Null or empty input, and an encoding failure, return the text "null",
     * which matches CallRecord's string defaults.
     */
    private static String encodeUrl(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "null";
    }

    /**
     * True only when a search response exists and carries a non-empty secondaryLabel; both status
     * encodings use it.
     */
    private static boolean hasSecondaryLabel(CallerInfo info) {
        return info.searchResponse != null &&
                !TextUtils.isEmpty(info.searchResponse.secondaryLabel);
    }
}
