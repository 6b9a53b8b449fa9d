/*
 * Turns the DndManager night-mode rule off; it fills the last callback slot for mode 2 on Vivo.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.antivirus.dnd.DndManager;

final class ResetNightModeAfterSuccessTask implements Runnable {

    ResetNightModeAfterSuccessTask(NightModeSettingDialog outer) {
    }

    @Override
    public final void run() {
        DndManager.getInstance().setNightModeRule(false);
    }
}
