/*
 * Listener for the dialog's positive button: it posts code 2, which closes the dialog and finishes
 * the activity, and also dismisses the dialog at once.
 */
package blocker.ks.cm.antivirus.antiharass.blacklist;

import android.view.View;

final class DialogClickListener implements View.OnClickListener {
  private DialogHandler handler;

  DialogClickListener(DialogHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(View v) {
    handler.sendEmptyMessage(2);
    handler.dialog.dismiss();
  }
}
