/*
 * Background task that reports a main-page do-not-disturb click, with the mode byte fixed at
 * construction.
 */
package blocker.ks.cm.antivirus.dnd.view;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;

final class ModeRunnable implements Runnable {
    
    private byte mode;
    
    ModeRunnable(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The error byte is always 1, and the entry source is read at run time, not when the task
        // is posted.
        byte err = (byte)1;
        byte enterFrom = (byte)DndManager.getDndEnterFrom();
        TelFirewallStats.reportBlockDisturbMainPage(err, enterFrom, mode);
    }
}
