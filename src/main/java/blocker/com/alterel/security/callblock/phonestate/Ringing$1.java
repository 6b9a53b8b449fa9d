package blocker.com.alterel.security.callblock.phonestate;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;

/**
 * Runs handleIncoming on the thread started by handleCall, using the four values captured when
 * handleCall is called.
 */
class Ringing$1
  implements Runnable
{
  final Ringing ringing;
  final ICallBlocker blocker;
  final String number;
  final CallSession session;
  
  Ringing$1(Ringing ringing, ICallBlocker blocker, String number, CallSession session)
  {
    this.ringing = ringing;
    this.blocker = blocker;
    this.number = number;
    this.session = session;
  }
  
  @Override
  public void run()
  {
    this.ringing.handleIncoming(this.blocker, this.number, this.session);
  }
}
