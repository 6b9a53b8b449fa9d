package blocker.ks.cm.antivirus.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

/**
 * Main page of the anti-harassment module: which item (action) was shown (operation 1) or
 * clicked (operation 2). source is the way the page was entered; AntiharassActivity sets it and
 * every later record carries it.
 */
public final class CheatBlockMainpageReport extends BaseReport {
    public static byte source = 0;

    private byte action;
    private byte operation;
    private byte entrySource;

    private CheatBlockMainpageReport(byte action, byte operation, byte entrySource) {
        this.action = action;
        this.operation = operation;
        this.entrySource = entrySource;
    }

    public final String getReportName() {
        return "cmsecurity_cn_cheatblock_mainpage";
    }

    public final String toString() {
        return new StringBuffer()
                .append("action").append('=').append(this.action).append('&')
                .append("operation").append('=').append(this.operation).append('&')
                .append("source").append('=').append(this.entrySource)
                .toString();
    }

    public static void reportMainpage(byte action, byte operation) {
        CallRecordReporter.saveCallRecord(new CheatBlockMainpageReport(action, operation, source), false);
    }
}
