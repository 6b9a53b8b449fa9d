/*
 * Holds one manufacturer name for a message subscription report and renders it as name=<name>. An
 * unset report renders name= with nothing after it, while a null passed to the constructor renders
 * as name=null.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;

public final class MessageSubscriptionManufacturerReport extends BaseReport {

    public String name = "";

    public MessageSubscriptionManufacturerReport() {
    }

    public MessageSubscriptionManufacturerReport(String name) {
        this.name = name;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_message_subscription_manufacturer";
    }

    @Override
    public final String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("name=");
        sb.append(name);
        return sb.toString();
    }

}
