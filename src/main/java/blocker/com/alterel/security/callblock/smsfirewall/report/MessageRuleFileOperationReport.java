/*
 * Records an operation on a rule library file: callers set actionType, state, result and
 * libraryVersion, then call send to save a copy through CallRecordReporter. toString joins the
 * four fields into an ampersand-separated key=value string.
 */
package blocker.com.alterel.security.callblock.smsfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

public final class MessageRuleFileOperationReport extends BaseReport {
    public byte actionType = 0;
    public byte state = 0;
    public byte result = 0;
    /**
     * Starts empty rather than null, so toString prints library_version= with no value when
     * callers never set it; a null assigned later prints as the text null.
     */
    public String libraryVersion = "";

    public MessageRuleFileOperationReport() {
    }

    private MessageRuleFileOperationReport(byte actionType, byte state, byte result, String libraryVersion) {
        this.actionType = actionType;
        this.state = state;
        this.result = result;
        this.libraryVersion = libraryVersion;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_message_rulefile_operation";
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("action_type=");
        sb.append(actionType);
        sb.append("&");
        sb.append("state=");
        sb.append(state);
        sb.append("&");
        sb.append("result=");
        sb.append(result);
        sb.append("&");
        sb.append("library_version=");
        sb.append(libraryVersion);
        return sb.toString();
    }

    /**
     * Snapshots the current fields into a new instance before saving, so later changes to this
     * object are not part of the saved report.
     */
    public final void send() {
        MessageRuleFileOperationReport report = new MessageRuleFileOperationReport(actionType, state, result,
                libraryVersion);
        CallRecordReporter.saveCallRecord(report, false);
    }

}
