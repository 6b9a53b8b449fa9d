/*
 * Forwards a source and action to TelFirewallStats.reportBlockPopWindow, filling its other
 * arguments with zero and an empty string.
 */
package blocker.ks.cm.antivirus.family.report;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

public final class FamilyEventReporter {
    
    public static void reportEvent(byte source, byte action) {
        TelFirewallStats.reportBlockPopWindow(source, action, (byte) 0, "");
    }
}
