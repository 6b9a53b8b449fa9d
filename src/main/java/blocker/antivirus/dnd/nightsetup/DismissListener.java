/*
 * Refreshes the schedule card of the DndCardManager given to NightModeSettingDialog.show whenever
 * the dialog is dismissed, by any path; a null manager skips the refresh.
 */
package blocker.antivirus.dnd.nightsetup;

import android.content.DialogInterface;

import blocker.ks.cm.antivirus.dnd.view.DndCardManager;

final class DismissListener implements DialogInterface.OnDismissListener {

    private DndCardManager callback;

    DismissListener(DndCardManager callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.refreshScheduleCard();
        }
    }
}
