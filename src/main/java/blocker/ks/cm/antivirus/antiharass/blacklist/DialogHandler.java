/*
 * Drives a single progress dialog from message codes, on the looper of the thread that created the
 * handler. Code 1 replaces any open dialog with a new one that cannot be cancelled, and 5 shows a
 * percentage. Code 2 closes the dialog and finishes the activity, and 3 does the same and then
 * shows a toast. Codes 2, 3 and 5 expect code 1 to have built the dialog, and 2 and 3 need the
 * context to be an Activity.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;
import blocker.ks.cm.antivirus.ui.DialogPanel;

import com.cms.plugin.antiharass.R;

public final class DialogHandler extends Handler {
  private Context context;
  DialogPanel dialog;

  public DialogHandler(Context context) {
    super();
    this.context = context;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 1:
        if (dialog != null) dialog.dismiss();
        dialog = new DialogPanel(context);
        dialog.setTitle("");
        dialog.setMessage("");
        dialog.showProgress();
        dialog.disableCancelOnTouchOutside();
        dialog.makeNotCancelable();
        dialog.hideTitle();
        dialog.setPositiveButton(new DialogClickListener(this));
        dialog.show();
        break;
      case 2:
        dialog.dismiss();
        ((Activity) context).finish();
        break;
      case 3:
        dialog.dismiss();
        ((Activity) context).finish();
        SmsBlockUtils.showToast(context, context.getResources().getString(R.string.oa), true);
        break;
      case 5:
        // arg1 is the done count, arg2 the total
        int progress = (int) ((double) msg.arg1 / msg.arg2 * 100.0);
        String progressStr =
            String.format(context.getResources().getString(R.string.or), Integer.valueOf(progress)) + "%";
        dialog.setMessage(progressStr);
        break;
    }
  }
}
