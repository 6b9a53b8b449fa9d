/*
 * Carries one guide-page action report, built by FamilyActionCodes.reportAction. Its source,
 * action and error code become "source=..&action=..&error_code=.." under the name
 * cmsecurity_cn_family_protection_open, with bytes printed as signed decimals.
 */
package blocker.ks.cm.antivirus.family.report;

import blocker.com.alterel.security.callblock.base.BaseReport;

final class ProtectionOpenEvent extends BaseReport {

    private byte source;
    private byte action;
    private int errorCode;

    public ProtectionOpenEvent(byte source, byte action, int errorCode) {
        this.source = source;
        this.action = action;
        this.errorCode = errorCode;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_family_protection_open";
    }

    @Override
    public final String toString() {
        return "source=" + source + "&action=" + action + "&error_code=" + errorCode;
    }
}
