package blocker.com.alterel.security.callblock.telfirewall.telintercept;

/**
 * Background task storing the user rule for the captured number and tag.
 */
class CallMarkTipsToast$5$1
  implements Runnable
{
  final CallMarkTipsToast$5 markTask;
  
  CallMarkTipsToast$5$1(CallMarkTipsToast$5 markTask)
  {
    this.markTask = markTask;
  }
  
  @Override
  public void run()
  {
    this.markTask.toast.addUserRule(this.markTask.number, this.markTask.tag);
  }
}
