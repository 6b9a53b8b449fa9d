/*
 * Wraps a Handler to post codes 1, 5 and 3, which DialogHandler treats as show, progress and
 * error; sendProgress puts num in arg1 and sum in arg2.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.os.Handler;
import android.os.Message;

public final class MessageSender {
  private Handler handler;

  public MessageSender(Handler handler) {
    this.handler = handler;
  }

  public final void sendShow() {
    handler.sendEmptyMessage(1);
  }

  public final void sendProgress(int sum, int num) {
    Message message = Message.obtain();
    message.what = 5;
    message.arg1 = num;
    message.arg2 = sum;
    handler.sendMessage(message);
  }

  public final void sendError() {
    handler.sendEmptyMessage(3);
  }
}
