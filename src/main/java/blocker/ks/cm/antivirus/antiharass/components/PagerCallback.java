/*
 * Lets a pager page ask which tab is current and open number editing for a phone number and name.
 */
package blocker.ks.cm.antivirus.antiharass.components;

public interface PagerCallback
{
  PagerType getCurPagerType();

  void onLaunchEditNumberActivity(String phoneNumber, String name);
}
