/*
 * Turns the DndManager night-mode rule off; it fills the first callback slot for mode 2 off Vivo.
 */
package blocker.antivirus.dnd.nightsetup;

import blocker.antivirus.dnd.DndManager;

final class ResetNightModeAfterFailTask implements Runnable {

    ResetNightModeAfterFailTask(NightModeSettingDialog outer) {
    }

    @Override
    public final void run() {
        DndManager.getInstance().setNightModeRule(false);
    }
}
