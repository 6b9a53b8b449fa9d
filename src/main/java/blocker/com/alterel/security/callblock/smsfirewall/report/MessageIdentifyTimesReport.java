/*
 * Holds the message type and time cost of one message identification and renders them as
 * sms_type=<type>&cost_time=<time> under its report name. Unlike some sibling reports it has no
 * send method of its own.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;

public final class MessageIdentifyTimesReport extends BaseReport {
    public byte smsType = 0;
    public int costTime = 0;

    public MessageIdentifyTimesReport() {
    }

    public MessageIdentifyTimesReport(byte smsType, int costTime) {
        this.smsType = smsType;
        this.costTime = costTime;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_message_identify_times";
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("sms_type=");
        sb.append(smsType);
        sb.append("&");
        sb.append("cost_time=");
        sb.append(costTime);
        return sb.toString();
    }

}
