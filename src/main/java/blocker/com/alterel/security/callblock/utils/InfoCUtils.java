/*
 * Sends a report's name and its toString text to the IInfoCReport registered on CallBlocker.
 * Nothing is sent when none is registered, and exceptions from the reporter are swallowed.
 */
package blocker.com.alterel.security.callblock.utils;

import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.interfaces.IInfoCReport;
import blocker.com.alterel.security.callblock.base.BaseReport;

public class InfoCUtils {
    public static void report(BaseReport item) {
        IInfoCReport report = CallBlocker.getInstance().getInfoCReport();
        if (report != null) {
            try {
                report.reportInfo(item.getReportName(), item.toString());
            } catch (Exception e) {
            }
        }
    }
}
