/*
 * Sends a report's name and its toString text, with the backup flag, to the SupportWrapper
 * singleton, and skips the report when either string is empty.
 */
package blocker.com.alterel.security.callblock.config;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.common.support.SupportWrapper;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

public final class CallRecordReporter {
    public static void saveCallRecord(BaseReport record, boolean doCallBackup) {
        try {
            String reportName = record.getReportName();
            String reportInfo = record.toString();
            if (!TextUtils.isEmpty(reportName) && !TextUtils.isEmpty(reportInfo)) {
                try {
                    // A null wrapper drops the report without output. Exceptions from the wrapper
                    // are printed, while exceptions from getReportName or toString are swallowed
                    // silently.
                    SupportWrapper supportWrapper = SupportWrapper.getInstance(AntiharassApplication.getContext());
                    if (supportWrapper != null) {
                        supportWrapper.report(reportName, reportInfo, doCallBackup);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }
}
