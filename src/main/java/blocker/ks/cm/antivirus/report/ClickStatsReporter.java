package blocker.ks.cm.antivirus.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

/**
 * Button clicks on the call result page (1 dial, 2 message, ...).
 */
public final class ClickStatsReporter extends BaseReport {
    private byte click;

    private ClickStatsReporter(byte click) {
        this.click = click;
    }

    public final String getReportName() {
        return "cmsecurity_cn_callresult_click";
    }

    public final String toString() {
        return new StringBuffer().append("click").append('=').append(this.click).toString();
    }

    public static void report(byte click) {
        CallRecordReporter.saveCallRecord(new ClickStatsReporter(click), false);
    }
}
