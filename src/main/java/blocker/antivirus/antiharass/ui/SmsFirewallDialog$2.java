package blocker.antivirus.antiharass.ui;

import android.view.View;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;

import com.cms.plugin.antiharass.R;

/**
 * Confirm action: marks the dialog confirmed, deletes its items from the rule store, and notifies
 * the listener before the toast and dismiss.
 */
final class SmsFirewallDialog$2 implements View.OnClickListener {
    private SmsFirewallDialog owner;

    SmsFirewallDialog$2(SmsFirewallDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.confirmed = true;
        SmsRuleStore.deleteRules(this.owner.context, this.owner.items);
        // The listener is optional. The rules are deleted whether or not one is set.
        if (this.owner.listener != null) {
            this.owner.listener.onConfirm();
        }
        SmsBlockUtils.showToast(this.owner.context, this.owner.context.getResources().getString(R.string.ca), false);
        this.owner.dismiss();
    }
}
