/*
 * Reports pop-window statistic codes 2 and 3; ConfirmClickListener passes it in the Vivo dispatch
 * for mode 3.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class StatLogTask2_3 implements Runnable {
    @Override
    public final void run() {
        TelFirewallStats.reportBlockPopWindow((byte) 2, (byte) 3, (byte) 0, "");
    }
}
