/*
 * Records a message-screen action event: callers fill the public page, action and duration fields,
 * then call send, which saves a copy through CallRecordReporter. toString renders the fields as an
 * ampersand-joined key=value string, sent under the name from getReportName.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

public final class MessageActionReport extends BaseReport {
    public byte page = 0;
    public byte action = 0;
    public int duration = 0;

    public MessageActionReport() {
    }

    private MessageActionReport(byte page, byte action, int duration) {
        this.page = page;
        this.action = action;
        this.duration = duration;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_massege_action";
    }

    @Override
    public final String toString() {
        // For page 1, action 2 and duration 30 this yields page=1&action=2&duration=30.
        StringBuffer sb = new StringBuffer();
        sb.append("page=");
        sb.append(page);
        sb.append("&");
        sb.append("action=");
        sb.append(action);
        sb.append("&");
        sb.append("duration=");
        sb.append(duration);
        return sb.toString();
    }

    /**
     * Passes a fresh instance holding the current field values, so the saved object is separate
     * from this mutable one.
     */
    public final void send() {
        MessageActionReport report = new MessageActionReport(page, action, duration);
        CallRecordReporter.saveCallRecord(report, false);
    }

}
