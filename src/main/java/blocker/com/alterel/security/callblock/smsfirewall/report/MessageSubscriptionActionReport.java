/*
 * Carries an action code and an operation code for a message subscription event and renders them
 * as action=<action>&operation=<operation>. Both bytes start at 0, operation through the Java
 * default value, and there is no send method here.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;

public final class MessageSubscriptionActionReport extends BaseReport {

    public byte action = 0;
    public byte operation;

    public MessageSubscriptionActionReport() {
    }

    public MessageSubscriptionActionReport(byte action, byte operation) {
        this.action = action;
        this.operation = operation;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_message_subscription_action";
    }

    @Override
    public final String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("action=");
        sb.append(action);
        sb.append("&");
        sb.append("operation=");
        sb.append(operation);
        return sb.toString();
    }

}
