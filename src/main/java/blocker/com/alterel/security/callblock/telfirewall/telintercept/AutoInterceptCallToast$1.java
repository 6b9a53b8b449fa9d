package blocker.com.alterel.security.callblock.telfirewall.telintercept;

/**
 * Hide timer task: dismisses the toast and clears its views.
 */
class AutoInterceptCallToast$1
  implements Runnable
{
  final AutoInterceptCallToast toast;
  
  AutoInterceptCallToast$1(AutoInterceptCallToast toast)
  {
    this.toast = toast;
  }
  
  @Override
  public void run()
  {
    this.toast.dismissAndRelease();
  }
}
