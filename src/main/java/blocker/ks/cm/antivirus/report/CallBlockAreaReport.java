package blocker.ks.cm.antivirus.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

/**
 * Number-location (area) library pulls: the library version after a successful pull, or the
 * request id of a failed one.
 */
public final class CallBlockAreaReport extends BaseReport {
    private String libraryVersion;
    private int result;

    private CallBlockAreaReport(String libraryVersion, int result) {
        this.libraryVersion = libraryVersion;
        this.result = result;
    }

    public final String getReportName() {
        return "cmsecurity_cn_callblock_area";
    }

    public final String toString() {
        return new StringBuffer()
                .append("library_version").append('=').append(this.libraryVersion).append('&')
                .append("result").append('=').append(this.result)
                .toString();
    }

    /**
     * A successful pull reports result 0.
     */
    public static void reportLibraryVersion(String libraryVersion) {
        CallRecordReporter.saveCallRecord(new CallBlockAreaReport(libraryVersion, 0), false);
    }

    public static void reportResult(int result) {
        CallRecordReporter.saveCallRecord(new CallBlockAreaReport("", result), false);
    }
}
