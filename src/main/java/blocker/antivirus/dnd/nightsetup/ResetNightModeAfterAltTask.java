/*
 * Turns the DndManager night-mode rule off; ConfirmClickListener uses it for mode 3 on Vivo and
 * keeps no dialog reference.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.antivirus.dnd.DndManager;

final class ResetNightModeAfterAltTask implements Runnable {

    ResetNightModeAfterAltTask(NightModeSettingDialog outer) {
    }

    @Override
    public final void run() {
        DndManager.getInstance().setNightModeRule(false);
    }
}
