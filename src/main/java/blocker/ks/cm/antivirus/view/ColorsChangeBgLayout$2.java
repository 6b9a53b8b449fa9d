package blocker.ks.cm.antivirus.view;

import android.animation.ValueAnimator;

final class ColorsChangeBgLayout$2 implements ValueAnimator.AnimatorUpdateListener {

  private DataListener callback;
  private ColorsChangeBgLayout layout;

  ColorsChangeBgLayout$2(ColorsChangeBgLayout layout, DataListener callback) {
    this.layout = layout;
    this.callback = callback;
  }
  /**
   * Stores each interpolated pair for the next draw; redraw comes from the onDraw loop.
   */
  public void onAnimationUpdate (ValueAnimator animation) {
    layout.currentColors = (int[]) animation.getAnimatedValue();
    if (callback != null) {
      callback.onDataChanged(layout.currentColors);
    }
  }
}
