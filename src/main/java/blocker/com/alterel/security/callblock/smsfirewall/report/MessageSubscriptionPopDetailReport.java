package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.smsfirewall.util2.AesCipher;

/**
 * Detail of the unsubscribe popup: the sender, the message content and the user's choice
 * (1 cancel, 2 confirm). Number and content are encrypted with AesCipher, like MessageRuleMatchReport.
 */
public final class MessageSubscriptionPopDetailReport extends BaseReport {
    private String phoneNumber = "";
    private String contentDetail = "";
    private byte action = 0;

    public MessageSubscriptionPopDetailReport(String phoneNumber, String contentDetail, byte action) {
        this.phoneNumber = phoneNumber;
        this.contentDetail = contentDetail;
        this.action = action;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_message_subscription_popdetail";
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("phone_number=");
        sb.append(phoneNumber);
        sb.append("&");
        sb.append("content_detail=");
        sb.append(contentDetail);
        sb.append("&");
        sb.append("action=");
        sb.append(action);
        return sb.toString();
    }

    public final void send() {
        MessageSubscriptionPopDetailReport report = new MessageSubscriptionPopDetailReport(
                AesCipher.encrypt(phoneNumber), AesCipher.encrypt(contentDetail), action);
        CallRecordReporter.saveCallRecord(report, false);
    }

}
