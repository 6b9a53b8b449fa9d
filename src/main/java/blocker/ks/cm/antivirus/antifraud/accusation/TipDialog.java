/*
 * Shows a message in a bottom-aligned CommonDialog that is built on the first showMessage and
 * reused afterwards, with only the text changed. The button listener is attached only while the
 * dialog is being built, so setButtonListener must be called before the first showMessage. The
 * dismiss listener is called only when the back key is released and is not registered with the
 * dialog itself.
 */
package blocker.ks.cm.antivirus.antifraud.accusation;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.CommonDialog;

public final class TipDialog
{
	private CommonDialog dialog;
	private Context context;
	private View contentView;
	private TextView messageView;
	private View.OnClickListener buttonListener;
	DialogInterface.OnDismissListener dismissListener;
	
	public TipDialog(Context context) {
		this.context = context;
	}
	
	public final void showMessage(String message) {
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.d_, null);
			dialog = new CommonDialog(context, contentView);
			dialog.setGravity(Gravity.BOTTOM);
			dialog.setCanceledOnTouchOutside(false);
			messageView = ((TextView)contentView.findViewById(R.id.r1));
			if (buttonListener != null) {
				contentView.findViewById(R.id.r3).setOnClickListener(buttonListener);
			}
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Acting only on ACTION_UP means one back press calls the listener once.
					// Returning false leaves the dialog's own back handling in place.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						if (dismissListener != null) {
							dismissListener.onDismiss(dialog);
						}
					}
					return false;
				}
			});
		}
		messageView.setText(message);
		dialog.show();
	}

	public final void setButtonListener(View.OnClickListener listener) {
		this.buttonListener = listener;
	}

	public final void setDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}
	
	public final void dismiss() {
		// Before the first showMessage the dialog is null, so this does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
