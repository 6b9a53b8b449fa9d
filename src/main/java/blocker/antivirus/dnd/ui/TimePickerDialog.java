/*
 * A Dialog fixed to the R.style.x theme, used by TimeRangePicker to hold its hour and minute
 * pickers.
 */
package blocker.antivirus.dnd.ui;

import android.app.Dialog;
import android.content.Context;

import com.cms.plugin.antiharass.R;

/**
 * @ingroup DND
 */
public final class TimePickerDialog extends Dialog {
	public TimePickerDialog(Context context) {
		super(context, R.style.x);
	}
}
