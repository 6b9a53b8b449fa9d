/*
 * Saves one report named cmsecurity_cn_family_protection_active whose body is active and identity
 * joined as a query string; for example, reportActive(1, 0) gives "active=1&identity=0". The
 * constructor is private, so reportActive is the only way to build and save one.
 */
package blocker.ks.cm.antivirus.family.report;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;

public final class ProtectionActiveEvent extends BaseReport {
    
    private int active = 2;
    private int identity = 0;

    private ProtectionActiveEvent(int active, int identity) {
        this.active = active;
        this.identity = identity;
    }

    @Override
    public final String getReportName() {
        return "cmsecurity_cn_family_protection_active";
    }

    @Override
    public final String toString() {
        return "active=" + active + "&identity=" + identity;
    }

    /**
     * Reports the family protection active state.
     */
    public static void reportActive(int active, int identity) {
        CallRecordReporter.saveCallRecord(new ProtectionActiveEvent(active, identity), false);
    }
    
}
