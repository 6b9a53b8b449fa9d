/*
 * Dismisses the night-mode setting dialog on Back key-down and reports the same statistic as
 * Cancel. Returning true consumes the event, while key-up and other keys return false so default
 * handling runs.
 */
package blocker.antivirus.dnd.nightsetup;

import android.content.DialogInterface;
import android.view.KeyEvent;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            TelFirewallStats.reportBlockPopWindow((byte) 5, (byte) 2, (byte) 0, "");
            return true;
        }
        return false;
    }
}
