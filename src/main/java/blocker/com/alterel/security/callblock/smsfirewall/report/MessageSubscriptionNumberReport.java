/*
 * Pairs an action code with a short count for a message subscription report, rendered as
 * action=<action>&number=<number>. The constructor takes a short, so a count outside -32768 to
 * 32767 has to be narrowed by the caller first.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;

public final class MessageSubscriptionNumberReport extends BaseReport {

    public byte action = 0;
    public short number = 0;

    public MessageSubscriptionNumberReport() {
    }

    public MessageSubscriptionNumberReport(byte action, short number) {
        this.action = action;
        this.number = number;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_message_subscription_number";
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("action=");
        sb.append(action);
        sb.append("&");
        sb.append("number=");
        sb.append(number);
        return sb.toString();
    }

}
