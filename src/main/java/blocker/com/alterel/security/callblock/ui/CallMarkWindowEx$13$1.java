/*
 * A runnable holding one oldColor/newColor pair, so that the owner's onHandlerMessage receives
 * them on whichever thread runs the posted task.
 */
package blocker.com.alterel.security.callblock.ui;

final class CallMarkWindowEx$13$1 implements Runnable {
    private CallMarkWindowEx$13 outer;
    private int oldColor;
    private int newColor;

    CallMarkWindowEx$13$1(CallMarkWindowEx$13 outer, int oldColor, int newColor) {
        this.outer = outer;
        this.oldColor = oldColor;
        this.newColor = newColor;
    }

    @Override
    public final void run() {
        CallMarkWindowEx.onHandlerMessage(outer.owner, oldColor, newColor);
    }
}
