/*
 * Reports pop-window statistic codes 5 and 3; ConfirmClickListener passes it in the Vivo dispatch
 * for mode 3.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class StatLogTask5_3 implements Runnable {
    @Override
    public final void run() {
        TelFirewallStats.reportBlockPopWindow((byte) 5, (byte) 3, (byte) 0, "");
    }
}
