/*
 * Shows a dialog built with DialogWrapper, guarded by a flag stored in AntiharassSettings.
 * showDialog returns false when the flag is already set; otherwise it builds the dialog on first
 * use, calls clearContent, sets the flag and returns true. The positive button calls
 * AntiharassHostApi.dispatchCode110 and then clearButtons, and releasing the back key also calls
 * clearButtons.
 */
package blocker.ks.cm.antivirus.antiharass.exitdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;

public final class ExitDialogHelper {
    /**
     * Created on the first showDialog call that passes the flag check, then reused on later calls.
     */
    DialogController dialog;
    private Activity activity;

    public ExitDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示对话框
     */
    public final boolean showDialog() {
        if (AntiharassSettings.isAllowNotificationDialogShown()) {
            return false;
        } else {
            if (dialog == null) {
                dialog = new DialogWrapper(activity, 11);
                dialog.setWindowGravity(R.string.ge);

                dialog.setMessageResource(1);
                dialog.setButtonTextResource(R.string.gd);

                dialog.setThemeResource(R.string.gc);

                dialog.setPositiveButtonListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        AntiharassHostApi.dispatchCode110();
                        dialog.clearButtons();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public final void onDismiss(DialogInterface dialog) {
                    }
                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the release of the back key is consumed, so that release does not
                        // reach the dialog's default back handling; every other key event returns
                        // false.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
                            ExitDialogHelper.this.dialog.clearButtons();
                            return true;
                        }
                        return false;
                    }
                });
            }
            dialog.clearContent();
            // The flag is set as soon as the dialog is shown, so later showDialog calls return
            // false even if the user never pressed a button.
            AntiharassSettings.markAllowNotificationDialogShown();
            return true;
        }
    }
}
