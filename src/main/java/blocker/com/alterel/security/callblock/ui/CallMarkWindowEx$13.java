/*
 * A color listener that never calls the owner directly; each change is posted to the owner's
 * handler, so onHandlerMessage runs on that handler's thread.
 */
package blocker.com.alterel.security.callblock.ui;

import blocker.ks.cm.antivirus.common.colortransition.ColorListener;

final class CallMarkWindowEx$13 implements ColorListener {
    final CallMarkWindowEx owner;

    CallMarkWindowEx$13(CallMarkWindowEx owner) {
        this.owner = owner;
    }

    @Override
    public final void onColorChanged(final int oldColor, final int newColor) {
        owner.handler.post(new CallMarkWindowEx$13$1(this, oldColor, newColor));
    }
}
