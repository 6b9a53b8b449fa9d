/*
 * Records a URL popup event as a pop type and an action, both fixed at construction because the
 * fields are private and have no setters. send saves a new instance with the same two values
 * through CallRecordReporter, and toString gives pop_type=<type>&action=<action>.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

public final class MessageUrlPopReport extends BaseReport {
    private byte popType = 0;
    private byte action = 0;

    public MessageUrlPopReport(byte popType, byte action) {
        this.popType = popType;
        this.action = action;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_message_url_pop";
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("pop_type=");
        sb.append(popType);
        sb.append("&");
        sb.append("action=");
        sb.append(action);
        return sb.toString();
    }

    public final void send() {
        MessageUrlPopReport report = new MessageUrlPopReport(popType, action);
        CallRecordReporter.saveCallRecord(report, false);
    }

}
