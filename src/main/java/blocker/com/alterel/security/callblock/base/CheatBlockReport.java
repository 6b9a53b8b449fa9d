/*
 * Records a page and action pair as a page=…&action=… report. The constructor is private, so only
 * send creates instances, and send hands each one straight to CallRecordReporter.saveCallRecord.
 */
package blocker.com.alterel.security.callblock.base;

import blocker.com.alterel.security.callblock.config.CallRecordReporter;

public final class CheatBlockReport extends BaseReport {
    private byte page;
    private byte action;

    private CheatBlockReport(byte page, byte action) {
        this.page = page;
        this.action = action;
    }

    public final String getReportName() {
        return "cmsecurity_cn_cheatblock";
    }

    /**
     * Bytes print as signed decimals, so page 2 and action 5 give page=2&action=5.
     */
    public final String toString() {
        return new StringBuffer()
                .append("page").append('=').append(this.page).append('&')
                .append("action").append('=').append(this.action)
                .toString();
    }

    public static void send(byte page, byte action) {
        CallRecordReporter.saveCallRecord(new CheatBlockReport(page, action), false);
    }
}
