/*
 * Callbacks for a dashboard animation's start and end, flagging the initial sweep.
 */
package blocker.ks.cm.antivirus.view;

public interface AnimationStateListener {
    void onAnimationStart(boolean fromInit);

    void onAnimationEnd(boolean fromInit);
}
