/*
 * Builds and shows the night-mode option dialog and holds the state its listeners share. show
 * inflates the layout, wires the three option views to one ModeButtonListener, and attaches
 * confirm, cancel, Back-key and dismiss handlers, which read and write dialog, contentView and
 * selectedMode directly. showGuarded instead passes its callbacks and two statistic tasks to the
 * host API.
 */
package blocker.antivirus.dnd.nightsetup;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import blocker.ks.cm.antivirus.dnd.view.DndCardManager;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;

public final class NightModeSettingDialog {

    DialogController dialog;
    Context context;
    /**
     * -1 means no option is chosen, so confirm does nothing; ModeButtonListener sets 1, 2 or 3.
     */
    int selectedMode = -1;
    /**
     * Null until show() inflates the layout; ModeButtonListener checks for that.
     */
    View contentView;
    private View.OnClickListener clickListener = new ModeButtonListener(this);

    public NightModeSettingDialog(Context context) {
        this.context = context;
    }

    public static void showGuarded(Context context, Runnable successCallback, Runnable failCallback) {
        AntiharassHostApi.dispatchRunnables(107, context, successCallback, failCallback, new StatLogTask6_1(), new StatLogTask6_2());
    }

    public final void show(DndCardManager callback) {
        // A dialog that is already showing is left alone, so repeated calls do not stack dialogs;
        // otherwise the layout is re-inflated and a new dialog is built.
        if (dialog == null || !dialog.isShowing()) {
            contentView = LayoutInflater.from(context).inflate(R.layout.cr, null);
            contentView.findViewById(R.id.ph).setOnClickListener(clickListener);
            ((TextView) contentView.findViewById(R.id.pg)).setText(Html.fromHtml(context.getString(R.string.h5)));
            contentView.findViewById(R.id.pn).setOnClickListener(clickListener);
            contentView.findViewById(R.id.pk).setOnClickListener(clickListener);
            dialog = new DialogWrapper(context, 5);
            dialog.setCustomView(contentView);
            dialog.setThemeResource(R.string.bs);
            dialog.setHeightResource(6);
            dialog.setPositiveButtonListener(new ConfirmClickListener(this));
            dialog.setNegativeButtonListener(new CancelClickListener(this));
            dialog.setOnKeyListener(new BackKeyListener());
            dialog.setOnDismissListener(new DismissListener(callback));
            dialog.clearContent();
            // Reports a pop-window statistic once for each dialog built.
            TelFirewallStats.reportBlockPopWindow((byte) 1, (byte) 2, (byte) 0, "");
        }
    }

    /**
     * ConfirmClickListener sends this for mode 1, and for mode 3 off Vivo.
     */
    final void sendSettingTipBroadcast() {
        Intent intent = new Intent("action_show_setting_tip");
        context.sendBroadcast(intent);
    }

    /**
     * Shows the hint string in a custom toast layout for the long duration.
     */
    final void showHintToast() {
        String hintText = context.getString(R.string.h7);
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bm, null);
        ((TextView) view.findViewById(R.id.ka)).setText(hintText);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
