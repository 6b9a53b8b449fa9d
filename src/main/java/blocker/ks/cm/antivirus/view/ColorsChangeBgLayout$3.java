package blocker.ks.cm.antivirus.view;

import android.animation.Animator;

final class ColorsChangeBgLayout$3 implements Animator.AnimatorListener {

  private ColorsChangeBgLayout layout;
  private DataListener callback;

  ColorsChangeBgLayout$3(ColorsChangeBgLayout layout, DataListener callback) {
    this.layout = layout;
    this.callback = callback;
  }

  public void onAnimationRepeat (Animator animation) {

  }
  /**
   * Snaps to the exact level colors so the final frame has no interpolation drift.
   */
  public void onAnimationEnd (Animator animation) {
    layout.animating = false;
    layout.currentColors = ColorsChangeBgLayout.colorsForLevel(layout.level);
    layout.invalidate();
    if (callback != null) {
      callback.onDataReset();
    }
  }
  /**
   * Unlike onAnimationEnd, leaves currentColors at the last interpolated value.
   */
  public void onAnimationCancel (Animator animation) {
    layout.animating = false;
    if (callback != null) {
      callback.onDataReset();
    }
  }

  /**
   * animating must be true before this invalidate so onDraw starts its redraw loop.
   */
  public void onAnimationStart(Animator animation) {
    layout.animating = true;
    layout.invalidate();
  }
}
