/*
 * Reports pop-window statistic codes 2 and 4; ConfirmClickListener passes it in the Vivo dispatch
 * for mode 2.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class StatLogTask2_4 implements Runnable {
    @Override
    public final void run() {
        TelFirewallStats.reportBlockPopWindow((byte) 2, (byte) 4, (byte) 0, "");
    }
}
