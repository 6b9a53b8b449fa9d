/*
 * Reports pop-window statistic codes 5 and 4; ConfirmClickListener passes it in the Vivo dispatch
 * for mode 2.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class StatLogTask5_4 implements Runnable {
    @Override
    public final void run() {
        TelFirewallStats.reportBlockPopWindow((byte) 5, (byte) 4, (byte) 0, "");
    }
}
