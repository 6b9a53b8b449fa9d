/*
 * Wraps a DialogController for a list of SMS records. The confirm button sets confirmed, deletes
 * the rules for those records through SmsRuleStore, calls the DialogCallback, shows a toast and
 * dismisses. The other click listener only dismisses. dismiss sets the callback to null, so
 * onConfirm is not called again afterward.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;

import java.util.List;
import android.view.View;
import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;

public final class SmsFirewallDialog implements DialogInterface {
    private DialogController dialog = null;
    Context context;
    /**
     * Once set to true it stays true; isConfirmed exposes it, for example to a dismiss listener.
     */
    boolean confirmed = false;
    List<SmsRecord> items;
    DialogCallback listener;

    public SmsFirewallDialog(Context context, List<SmsRecord> items, DialogCallback
            listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        dialog = new DialogWrapper(this.context, 13);
        dialog.setWindowGravity(R.string.cj);
        dialog.setButtonTextResource(R.string.c8);
        dialog.setTopIconResource(R.string.bo);
        dialog.setThemeResource(R.string.bp);
        dialog.setOnClickListener(new CancelClickListener(this));
        dialog.setPositiveButtonListener(new ConfirmClickListener(this));
    }

    /**
     * Does nothing when the context is an Activity that is finishing; otherwise it calls
     * clearContent on the controller.
     */
    public final void show() {
        if (dialog != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.clearContent();
                    return;
                }
                return;
            }
            dialog.clearContent();
        }
    }

    @Override
    public final void cancel() {
        if (dialog != null) {
            dialog.reset();
        }
    }

    @Override
    public final void dismiss() {
        // clearButtons runs only while the controller reports it is showing; the callback is
        // cleared in either case.
        if (dialog != null && (dialog != null && dialog.isShowing())) {
            dialog.clearButtons();
        }
        if (listener != null) {
            listener = null;
        }
    }

    public final boolean isConfirmed() {
        return this.confirmed;
    }

    /**
     * Forwarded to the controller; ignored if there is none.
     */
    public final void setOnDismissListener(DialogInterface.OnDismissListener e) {
        if (dialog != null) {
            dialog.setOnDismissListener(e);
        }
    }

    static final class CancelClickListener implements View.OnClickListener {
        private SmsFirewallDialog owner;

        CancelClickListener(SmsFirewallDialog owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            this.owner.dismiss();
        }
    }

    static final class ConfirmClickListener implements View.OnClickListener {
        private SmsFirewallDialog owner;

        ConfirmClickListener(SmsFirewallDialog owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            // Set before the callback runs, so onConfirm already sees isConfirmed as true.
            this.owner.confirmed = true;
            SmsRuleStore.deleteRules(this.owner.context, this.owner.items);
            if (this.owner.listener != null) {
                this.owner.listener.onConfirm();
            }
            SmsBlockUtils.showToast(this.owner.context, this.owner.context.getResources().getString(R.string.ca), false);
            // Dismissing comes last because dismiss nulls listener, which onConfirm above needs.
            this.owner.dismiss();
        }
    }
}
