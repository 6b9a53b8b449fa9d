/*
 * Reports pop-window statistic codes 1 and 5; ConfirmClickListener passes it in the non-Vivo
 * dispatch for mode 2.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class StatLogTask1_5 implements Runnable {
    @Override
    public final void run() {
        TelFirewallStats.reportBlockPopWindow((byte) 1, (byte) 5, (byte) 0, "");
    }
}
