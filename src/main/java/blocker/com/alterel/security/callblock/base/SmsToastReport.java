/*
 * Carries an SMS type and an action as public byte fields that callers set before passing the
 * object to send, which forwards non-null reports to CallRecordReporter.saveCallRecord.
 */
package blocker.com.alterel.security.callblock.base;

import blocker.com.alterel.security.callblock.config.CallRecordReporter;

/**
 * Report for an SMS toast.
 */
public final class SmsToastReport extends BaseReport {

    public byte smsType;

    public byte action;

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_message_toast";
    }

    @Override
    public final String toString() {
        // Fields left unset print 0, so smsType 3 with no action gives sms_type=3&action=0.
        StringBuffer sb = new StringBuffer();
        sb.append("sms_type").append('=').append(this.smsType);
        sb.append('&');
        sb.append("action").append('=').append(this.action);
        return sb.toString();
    }

    public static void send(SmsToastReport reporter) {
        if (reporter != null) {
            CallRecordReporter.saveCallRecord(reporter, false);
        }
    }
}
