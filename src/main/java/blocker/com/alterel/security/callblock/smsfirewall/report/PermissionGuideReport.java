/*
 * Records one step of a permission guide: callers set the four public byte fields and call send.
 * send copies them, together with the version, into a new report saved through CallRecordReporter.
 * toString produces function_type, source, guide_page, operation and ver as key=value pairs joined
 * by ampersands.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

public final class PermissionGuideReport extends BaseReport {
    public byte functionType = 0;
    public byte source = 0;
    public byte guidePage = 0;
    public byte operation = 0;
    /**
     * Only the private constructor can change it, and send passes this field's own value, so every
     * report built here carries ver=1.
     */
    private short version = 1;

    public PermissionGuideReport() {
    }

    private PermissionGuideReport(byte functionType, byte source, byte guidePage, byte operation, short version) {
        this.functionType = functionType;
        this.source = source;
        this.guidePage = guidePage;
        this.operation = operation;
        this.version = version;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_permission_guide";
    }

    @Override
    public final String toString() {

        // Bytes print in signed decimal, so a field set to (byte) 200 appears as -56.
        StringBuffer sb = new StringBuffer();
        sb.append("function_type=");
        sb.append(functionType);
        sb.append("&");
        sb.append("source=");
        sb.append(source);
        sb.append("&");
        sb.append("guide_page=");
        sb.append(guidePage);
        sb.append("&");
        sb.append("operation=");
        sb.append(operation);
        sb.append("&");
        sb.append("ver=");
        sb.append(version);
        return sb.toString();
    }

    public final void send() {
        PermissionGuideReport report = new PermissionGuideReport(functionType, source, guidePage, operation, version);
        CallRecordReporter.saveCallRecord(report, false);
    }

}
