/*
 * Negative-button handler for NightModeSettingDialog that clears the dialog's buttons and reports
 * the statistic also sent on Back. It leaves selectedMode and any DndManager flags set by option
 * clicks unchanged.
 */
package blocker.antivirus.dnd.nightsetup;

import android.view.View;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

final class CancelClickListener implements View.OnClickListener {

    private NightModeSettingDialog outer;

    CancelClickListener(NightModeSettingDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        outer.dialog.clearButtons();
        TelFirewallStats.reportBlockPopWindow((byte) 5, (byte) 2, (byte) 0, "");
    }
}
