/*
 * Single no-argument callback that RubbishSmsViewPagerItem hands to its adapter as a change
 * listener.
 */
package blocker.ks.cm.antivirus.antiharass.components;

public abstract interface RefreshListener
{
  public abstract void onRefresh();
}
