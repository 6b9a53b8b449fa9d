/*
 * Reports dialog statistic codes 6 and 2; NightModeSettingDialog.showGuarded passes it to the host
 * API.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class StatLogTask6_2 implements Runnable {
    @Override
    public final void run() {
        TelFirewallStats.reportDialog((byte) 6, (byte) 2, 0);
    }
}
