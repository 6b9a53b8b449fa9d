/*
 * Holds an action code and a cost time and serializes them under a fixed report name, printing
 * each value as given, so 1 and 250 give action=1&cost_time=250.
 */
package blocker.com.alterel.security.callblock.base;

public final class MessageQueryReport extends BaseReport {
    private byte action;
    private int costTime;

    public MessageQueryReport(byte action, int costTime) {
        this.action = action;
        this.costTime = costTime;
    }

    public final String getReportName() {
        return "cmsecurity_cn_message_qury_url";
    }

    public final String toString() {
        return new StringBuffer()
                .append("action").append('=').append(this.action).append('&')
                .append("cost_time").append('=').append(this.costTime)
                .toString();
    }
}
