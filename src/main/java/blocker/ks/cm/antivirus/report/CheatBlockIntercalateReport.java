package blocker.ks.cm.antivirus.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

/**
 * Settings pages of the anti-harassment module: the page state (source) and the step or action
 * taken on it.
 */
public final class CheatBlockIntercalateReport extends BaseReport {
    private int source;
    private int action;

    private CheatBlockIntercalateReport(int source, int action) {
        this.source = source;
        this.action = action;
    }

    public final String getReportName() {
        return "cmsecurity_cn_cheatblock_intercalate";
    }

    public final String toString() {
        return new StringBuffer()
                .append("source").append('=').append(this.source).append('&')
                .append("action").append('=').append(this.action)
                .toString();
    }

    public static void reportIntercalate(int source, int action) {
        CallRecordReporter.saveCallRecord(new CheatBlockIntercalateReport(source, action), false);
    }
}
