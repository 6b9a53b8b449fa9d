/*
 * Builds one cloud-download statistics record per call and passes it to CallRecordReporter with
 * the flag set to false. The static helpers fix the source stage and shift result codes, and
 * toString renders the five fields as an ampersand-joined query string under a fixed report name.
 */
package blocker.com.alterel.security.callblock.telfirewall.stats;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.ByteUtil;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

/**
 * 云同步
 */
public final class CloudDownloadStats extends BaseReport {
    private int stage;

    private int code;

    /**
     * 当前版本号
     */
    private String formerVersion;

    /**
     * 新下载下来的版本号
     */
    private String newVersion;

    /**
     * 出错的reason
     */
    private String reason;

    /**
     * Private, so records are created only through reportDownload.
     */
    private CloudDownloadStats(int stage, int code, String formerVersion, String newVersion, String reason) {
        this.stage = stage;
        this.code = code;
        this.formerVersion = formerVersion;
        this.newVersion = newVersion;
        this.reason = reason;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_cloud_download";
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();

        // Values are appended as they are with no escaping, and a null string renders as "null".
        buffer.append("source=").append(stage)
            .append("&result=").append(code)
            .append("&former_version=").append(formerVersion)
            .append("&new_version=").append(newVersion)
            .append("&reason=").append(reason);

        return buffer.toString();
    }

    public static void reportDownload(int stage, int code, String formerVersion, String newVersion, String reason) {
        // Passes false, the same flag that TelFirewallStats.send uses, not the true of
        // sendImmediate.
        CallRecordReporter.saveCallRecord(new CloudDownloadStats(stage, code, formerVersion, newVersion, reason), false);
    }

    public static void reportDownloadResult(int code) {
        // Source 1 with empty version and reason fields.
        reportDownload(1, code, "", "", "");
    }

    /**
     * Shifts the stage up by one: stage 1 with code 5 reports source 2, result 5, while stage 2
     * with code 5 reports source 3, result 105.
     */
    public static void reportDownloadStep(int stage, int code, String formerVersion, String newVersion, String reason) {
        if (stage == 1) {
            reportDownload(stage + 1, code, formerVersion, newVersion, reason);
        } else {
            // 非首阶段的结果码加100
            reportDownload(stage + 1, code + 100, formerVersion, newVersion, reason);
        }
    }

    /**
     * Exceptions report source 4, result 401, with the stack trace as the reason; rejections below
     * use 403.
     */
    public static void reportDownloadException(Throwable e) {
        reportDownload(4, 401, "", "", ByteUtil.stackTraceToString(e));
    }

    public static void reportDownloadRejected(Throwable e) {
        reportDownload(4, 403, "", "", ByteUtil.stackTraceToString(e));
    }
}
