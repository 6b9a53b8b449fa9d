/*
 * A click listener that forwards every click to the owner's onCallEnd, with no checks of its own.
 */
package blocker.com.alterel.security.callblock.ui;

import android.view.View;

final class CallMarkWindowEx$5 implements View.OnClickListener {
    private CallMarkWindowEx owner;

    CallMarkWindowEx$5(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onCallEnd();
    }
}
