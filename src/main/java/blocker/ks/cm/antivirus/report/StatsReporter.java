package blocker.ks.cm.antivirus.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

/**
 * Page and ad display events: the event type, when it happened (report time, seconds), a count
 * and a result code.
 */
public final class StatsReporter extends BaseReport {
    private byte type;
    private int time;
    private int count;
    private byte result;

    private StatsReporter(byte type, int time, int count, byte result) {
        this.type = type;
        this.time = time;
        this.count = count;
        this.result = result;
    }

    public final String getReportName() {
        return "cmsecurity_cn_callresult_page";
    }

    public final String toString() {
        return new StringBuffer()
                .append("type").append('=').append(this.type).append('&')
                .append("time").append('=').append(this.time).append('&')
                .append("count").append('=').append(this.count).append('&')
                .append("result").append('=').append(this.result)
                .toString();
    }

    public static void report(byte type, int time, int count, byte result) {
        CallRecordReporter.saveCallRecord(new StatsReporter(type, time, count, result), false);
    }
}
