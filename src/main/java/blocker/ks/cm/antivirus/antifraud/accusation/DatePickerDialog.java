/*
 * A dialog with style m, which DatePickerView uses, together with the date bounds and text color
 * that its pickers share.
 */
package blocker.ks.cm.antivirus.antifraud.accusation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import com.cms.plugin.antiharass.R;

import java.util.Calendar;

public final class DatePickerDialog extends Dialog {
	/**
	 * Month lengths are indexed by month minus one, and February always allows 29 days.
	 */
	static final int[] DAYS_PER_MONTH = {
			31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
	};
	/**
	 * Captured once when the class loads, not each time a dialog is made.
	 */
	static final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	static final int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
	static final int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	static final int ACCENT_COLOR = Color.argb(255,66,156,253);
	
	public DatePickerDialog(Context context)
	{
		super(context, R.style.m);
	}
}
