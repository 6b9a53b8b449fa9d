/*
 * Reports a dialog statistic with first code 5 when built with true or 4 when built with false,
 * and second code 1; NightModeHelper dispatches it on Vivo.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class ModeChangeLogTask implements Runnable {

    private boolean enter;

    ModeChangeLogTask(boolean enter) {
        this.enter = enter;
    }

    @Override
    public final void run() {
        if (enter) {
            TelFirewallStats.reportDialog((byte) 5, (byte) 1, 0);
        } else {
            TelFirewallStats.reportDialog((byte) 4, (byte) 1, 0);
        }
    }
}
