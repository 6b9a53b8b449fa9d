package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.os.Handler;
import android.os.Message;

import blocker.ks.cm.antivirus.antiharass.calllistener.CallEventListener;

/**
 * Message codes map to the owner: 1 stops it, 2 and 5 clear it, and any other code is ignored.
 */
final class ResultHandler extends Handler {
  private CallEventListener owner;

  ResultHandler(CallEventListener owner) {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        owner.onStop();
        break;
      case 2:
      case 5:
        // 5 is the SMS tab's load request, which waits for onClear to read the blocked SMS.
        owner.onClear();
        break;
    }
    super.handleMessage(msg);
  }
}
