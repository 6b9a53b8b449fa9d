/*
 * Builds and shows a ConfirmDialog whose content is one inflated layout with a positive and a
 * negative button. The setters only store listeners and show reads them, so they must be set
 * before show. A button with no listener gets no click handler. Each show creates a new dialog and
 * stores it in the dialog field, which the click handlers then pass to the listeners.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.cms.plugin.antiharass.R;

public final class ConfirmDialogBuilder {
	ConfirmDialog dialog;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private Context context;

	public final ConfirmDialogBuilder setPositiveButton(
		DialogInterface.OnClickListener lis) {
		positiveListener = lis;
		return this;
	}

	public final ConfirmDialogBuilder setNegativeButton(
		DialogInterface.OnClickListener lis) {
		negativeListener = lis;
		return this;
	}

	public ConfirmDialogBuilder(Context context) {
		this.context = context;
	}

	public final void show() {
		LayoutInflater inflater = (LayoutInflater) this.context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialog = new ConfirmDialog(this.context);
		final View layout = inflater.inflate(R.layout.bx, null);
		this.dialog.setContentView(layout);
		final View positiveButton;
		final View negativeButton;
		if (this.positiveListener != null) {
			positiveButton = layout.findViewById(R.id.lv);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// -1 is DialogInterface.BUTTON_POSITIVE; the click does not close the dialog,
					// so the listener has to dismiss it.
					positiveListener.onClick(dialog, -1);
				}
			});
		}
		if (this.negativeListener != null) {
			negativeButton = layout.findViewById(R.id.lu);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// -2 is DialogInterface.BUTTON_NEGATIVE; as with the positive button, closing
					// is left to the listener.
					negativeListener.onClick(dialog, -2);
				}
			});
		}

		this.dialog.show();
	}
}
