package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.os.Handler;
import android.os.Message;

import blocker.ks.cm.antivirus.antiharass.task.TaskController;

/**
 * Message codes map to the owner: 1 stops it, 2 clears it, and any other code is ignored.
 */
final class ResultHandler extends Handler {
  private TaskController owner;

  ResultHandler(TaskController owner) {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        owner.onStop();
        break;
      case 2:
        owner.onClear();
        break;
    }
    super.handleMessage(msg);
  }
}
