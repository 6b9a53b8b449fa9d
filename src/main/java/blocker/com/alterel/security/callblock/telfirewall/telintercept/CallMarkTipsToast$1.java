package blocker.com.alterel.security.callblock.telfirewall.telintercept;

/**
 * Hide timer task: dismisses the toast and clears its views.
 */
class CallMarkTipsToast$1
  implements Runnable
{
  final CallMarkTipsToast toast;
  
  CallMarkTipsToast$1(CallMarkTipsToast toast)
  {
    this.toast = toast;
  }
  
  @Override
  public void run()
  {
    this.toast.dismissAndRelease();
  }
}
