package blocker.ks.cm.antivirus.report;

import blocker.com.alterel.security.callblock.base.BaseReport;

/**
 * One uploaded file: the module that uploaded it, the storage request id, its path and MD5.
 */
public final class UploadFileReport extends BaseReport {
    private String module;
    private String requestId;
    private String path;
    private String md5;

    public UploadFileReport(String module, String requestId, String path, String md5) {
        this.module = module;
        this.requestId = requestId;
        this.path = path;
        this.md5 = md5;
    }

    public final String getReportName() {
        return "cmsecurity_cn_upload_file";
    }

    public final String toString() {
        return new StringBuffer()
                .append("module").append('=').append(this.module).append('&')
                .append("request_id").append('=').append(this.requestId).append('&')
                .append("path").append('=').append(this.path).append('&')
                .append("md5").append('=').append(this.md5)
                .toString();
    }
}
