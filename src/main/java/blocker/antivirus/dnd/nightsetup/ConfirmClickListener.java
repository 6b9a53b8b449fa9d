/*
 * Positive-button handler for NightModeSettingDialog that acts on the option ModeButtonListener
 * recorded. Mode 1, and mode 3 off Vivo, show the hint toast and send the setting-tip broadcast.
 * Mode 2, and mode 3 on Vivo, pass statistic Runnables and a rule-reset Runnable to a host API
 * with a request code. Every confirmed choice then reports a statistic labelled with the mode's
 * string.
 */
package blocker.antivirus.dnd.nightsetup;

import android.view.View;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

import com.cms.plugin.antiharass.R;
import com.common.rom.VivoCheck;

final class ConfirmClickListener implements View.OnClickListener {

    private NightModeSettingDialog outer;

    ConfirmClickListener(NightModeSettingDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        // With no option chosen (-1), the click does nothing and the dialog keeps its buttons.
        if (outer.selectedMode != -1) {
            outer.dialog.clearButtons();
            switch (outer.selectedMode) {
                case 1:
                    outer.showHintToast();
                    outer.sendSettingTipBroadcast();
                    break;
                case 2:
                    if (VivoCheck.isVivoOs3Or26()) {
                        // The two host APIs take their callbacks in different orders. The reset
                        // task is last here but first for dispatchRunnables, so keep each Runnable in its
                        // slot.
                        AntiharassHostApi.dispatchRunnablesAlt(113, outer.context,
                                new StatLogTask1_4(),
                                new StatLogTask2_4(),
                                new StatLogTask5_4(),
                                new ResetNightModeAfterSuccessTask(outer));
                    } else {
                        AntiharassHostApi.dispatchRunnables(112, outer.context,
                                new ResetNightModeAfterFailTask(outer),
                                new StatLogTask5_5(),
                                new StatLogTask1_5(),
                                new StatLogTask2_5());
                    }
                    break;
                case 3:
                    if (VivoCheck.isVivoOs3Or26()) {
                        AntiharassHostApi.dispatchRunnablesAlt(109, outer.context,
                                new StatLogTask1_3(),
                                new StatLogTask2_3(),
                                new StatLogTask5_3(),
                                new ResetNightModeAfterAltTask(outer));
                    } else {
                        // Off Vivo, mode 3 behaves exactly like mode 1.
                        outer.showHintToast();
                        outer.sendSettingTipBroadcast();
                    }
                    break;
            }

            String modeName;
            // Maps 1, 2 and 3 to their label strings for the report; for example, mode 2 reports
            // the text of R.string.h8.
            switch (outer.selectedMode) {
                case 1:
                    modeName = outer.context.getString(R.string.h6);
                    break;
                case 2:
                    modeName = outer.context.getString(R.string.h8);
                    break;
                case 3:
                    modeName = outer.context.getString(R.string.h4);
                    break;
                default:
                    modeName = "";
                    break;
            }
            // Sent after the per-mode action for every selectedMode other than -1.
            TelFirewallStats.reportBlockPopWindow((byte) 2, (byte) 2, (byte) 0, modeName);
        }
    }
}
