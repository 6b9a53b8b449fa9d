package blocker.ks.cm.antivirus.antiharass.panel;

public interface PanelContract {

  /**
   * Get the layout file used to represent the panel. e.g. R.layout.something
   */
  public int getLayoutId();

  /**
   * Returns true if this panel should be used in the control
   */
  public boolean isActive();
  public void refresh();
  /**
   * AntiharassListPanel calls setValue(-1) when its first records arrive.
   */
  public void setValue(int value);

}
