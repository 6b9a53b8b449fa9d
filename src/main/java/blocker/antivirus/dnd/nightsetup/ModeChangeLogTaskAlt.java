/*
 * Reports a dialog statistic with first code 5 when built with true or 4 when built with false,
 * and second code 2; it is paired with ModeChangeLogTask in NightModeHelper's Vivo dispatch.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class ModeChangeLogTaskAlt implements Runnable {

    private boolean enter;

    ModeChangeLogTaskAlt(boolean enter) {
        this.enter = enter;
    }

    @Override
    public final void run() {
        if (enter) {
            TelFirewallStats.reportDialog((byte) 5, (byte) 2, 0);
        } else {
            TelFirewallStats.reportDialog((byte) 4, (byte) 2, 0);
        }
    }
}
