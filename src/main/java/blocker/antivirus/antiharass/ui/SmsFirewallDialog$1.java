package blocker.antivirus.antiharass.ui;

import android.view.View;

/**
 * Cancel action: closes the dialog and leaves stored rules untouched.
 */
final class SmsFirewallDialog$1 implements View.OnClickListener {
    private SmsFirewallDialog owner;

    SmsFirewallDialog$1(SmsFirewallDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.dismiss();
    }
}
