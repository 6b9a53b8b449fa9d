/*
 * A click listener driven by the owner's pendingCount. The first click, at count 0, shows the
 * action area if it is gone, sets its text from a string resource, raises the count to 1 and
 * performs action 105. Later clicks collapse and then re-expand the actions instead. A negative
 * count does nothing.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.View;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

final class CallMarkWindowEx$6 implements View.OnClickListener {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$6(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.pendingCount == 0) {
            if (owner.actionLayout.getVisibility() == View.GONE) {
                owner.actionLayout.setVisibility(View.VISIBLE);
            }
            owner.actionText.setText(AntiharassApplication.getContext().
                    getResources().getString(R.string.en));
            owner.pendingCount++;
            CallMarkWindowEx.performAction(owner, 105);
        } else if (owner.pendingCount > 0) {
            CallMarkWindowEx.collapseActions(owner);
            CallMarkWindowEx.expandActions(owner);
        }
    }
}
