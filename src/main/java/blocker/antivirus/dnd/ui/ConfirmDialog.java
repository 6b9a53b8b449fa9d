/*
 * A Dialog fixed to the R.style.x theme, which ConfirmDialogBuilder fills and shows.
 */
package blocker.antivirus.dnd.ui;

import android.app.Dialog;
import android.content.Context;

import com.cms.plugin.antiharass.R;

public final class ConfirmDialog extends Dialog {
	public ConfirmDialog(Context context) {
		super(context, R.style.x);
	}
}
