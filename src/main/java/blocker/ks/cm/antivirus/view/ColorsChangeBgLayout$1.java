package blocker.ks.cm.antivirus.view;

/**
 * Requests one redraw; posted from onDraw while animating.
 */
final class ColorsChangeBgLayout$1 implements Runnable {
  private ColorsChangeBgLayout layout;

  ColorsChangeBgLayout$1(ColorsChangeBgLayout layout) {
    this.layout = layout;
  }
  public void run () {
    layout.invalidate();
  }
}
