/*
 * Receives the dialogs' outcomes: numbers blocked or unblocked, and dismissal or completion.
 */
package blocker.ks.cm.antivirus.antiharass.smsblock;

public abstract interface BlockCallback
{
  public abstract void onDismissed();

  public abstract void onFinished();

  public abstract void onNumberBlocked(String number);

  public abstract void onNumberUnblocked(String number);
}
