/*
 * Receives ColorAnimator's two current colors, as opaque ARGB ints, after each change.
 */
package blocker.ks.cm.antivirus.common.colortransition;

public interface ColorListener {
    void onColorChanged(int colorA, int colorB);
}
