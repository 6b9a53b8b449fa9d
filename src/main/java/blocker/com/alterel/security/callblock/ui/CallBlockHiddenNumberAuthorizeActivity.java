/*
 * Shows a non-cancelable dialog about hidden-number callers and holds the static preference
 * helpers it relies on. The positive button stores the block-list switch as on and flips the auto
 * hang-up setting, both in the PreferenceStore taken from CallBlockManager. Dismissing the dialog
 * or pressing Back finishes the activity. Every helper does nothing, or returns false, when no
 * store is available.
 */
package blocker.com.alterel.security.callblock.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.listener.PreferenceStore;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;

import java.util.Date;

public class CallBlockHiddenNumberAuthorizeActivity extends Activity {
    DialogController dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call comes straight
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog != null) {
            dialog.clearButtons();
            dialog = null;
        }
        if (dialog == null) {
            dialog = new DialogWrapper(this, 6);
            dialog.setTopIconResource(R.string.ph);
            dialog.setThemeResource(R.string.pi);
            dialog.setPositiveButtonListener(new View.OnClickListener() {
                @Override
                public final void onClick(View arg0) {
                    // Sets the block-list switch to true, then toggles auto hang-up, so a click
                    // turns auto hang-up off if it was already on.
                    turnOnShowHiddenSwitchInBlockList();
                    switchAutoHangUpHiddenNumberCaller();
                    dialog.clearButtons();
                }
            });
            dialog.setContentResource(R.layout.y);
            dialog.getDialog().setGravity(Gravity.CENTER);
            View contentView = dialog.getDialog().getContentView();
            if (contentView != null) {
                contentView.setBackgroundResource(R.drawable.e5);
            }
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    // Finishing here keeps the activity from staying open once its dialog is gone.
                    finish();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Only the key-down half of Back calls finish, so one press finishes
                            // once. Returning false leaves the event to the dialog's own handling.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                finish();
                                break;
                            }
                            break;
                    }
                    return false;
                }
            });
            dialog.clearContent();
        }
    }

    public static boolean showHiddenSwitchInBlockList() {
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        if (preferenceStore == null) {
            return false;
        }
        return preferenceStore.getBoolean("callblock_show_hidden_switch", false);
    }

    public static boolean isAutoHangUpHiddenNumberCaller() {
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        if (preferenceStore == null) {
            return false;
        }
        return preferenceStore.getBoolean("callblock_auto_hang_up_hidden_number_caller", false);
    }

    /**
     * Reads the flag and then writes its inverse rather than setting it. With nothing stored yet,
     * the default false becomes true.
     */
    public static void switchAutoHangUpHiddenNumberCaller() {
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        if (preferenceStore == null) {
            return;
        }
        boolean onOff = preferenceStore.getBoolean("callblock_auto_hang_up_hidden_number_caller", false);
        preferenceStore.putBoolean("callblock_auto_hang_up_hidden_number_caller", !onOff);
    }

    // Allows the dialog at most once per day, and only while the stored show count is still at most 1.
    public static boolean isWithinDailyLimitForShowingDialog() {
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        boolean ret = false;
        if (preferenceStore != null) {
            // The count defaults to 1 and only rises here. On the first call the count is 1 and no
            // date is stored, so today's date is saved, the count becomes 2 and the method returns
            // true. Any later call sees 2 > 1 and returns false whatever the date.
            int max_time = preferenceStore.getInt("callblock_show_hidden_switch_last_show_count", 1);
            if (max_time <= 1) {
                // The date is compared as a yyyy-MM-dd string in local time, so a new calendar day
                // passes the check even if fewer than 24 hours have passed.
                String date = (String) DateFormat.format("yyyy-MM-dd", new Date());
                String oldDate = preferenceStore.getString("callblock_show_hidden_switch_last_show_date", "");
                if (!date.equals(oldDate)) {
                    // Both values are stored before returning true, so the check itself uses up
                    // the showing even if the caller never shows the dialog.
                    preferenceStore.putString("callblock_show_hidden_switch_last_show_date", date);
                    preferenceStore.putInt("callblock_show_hidden_switch_last_show_count", max_time + 1);
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static void turnOnShowHiddenSwitchInBlockList() {
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        if (preferenceStore != null) {
            preferenceStore.putBoolean("callblock_show_hidden_switch", true);
        }
    }
}
