/*
 * Wraps a prebuilt content string and a report name in a BaseReport so TelFirewallStats can queue
 * records of any shape; getReportName and toString return them unchanged.
 */
package blocker.com.alterel.security.callblock.telfirewall.stats;

import blocker.com.alterel.security.callblock.base.BaseReport;

// 统计点
final class StatRecord extends BaseReport {
    private String content = "";
    private String reportName = "";

    public StatRecord(String content, String reportName) {
        super();
        this.content = content;
        this.reportName = reportName;
    }

    @Override
    public final String getReportName() {
        return this.reportName;
    }

    @Override
    public final String toString() {
        return this.content;
    }
}
