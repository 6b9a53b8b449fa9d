/*
 * Shows year, month and day pickers inside a DatePickerDialog and returns the chosen values. The
 * constructor inflates the layout and sets each picker's range and starting value from the date
 * captured by DatePickerDialog, and a change of month re-bounds the day picker. Callers attach ok
 * and cancel handlers through the chaining setters, call show, then read getYear, getMonth and
 * getDay. These getters fall back to the captured date when the dialog or picker is missing.
 */
package blocker.ks.cm.antivirus.antifraud.accusation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import blocker.ks.cm.antivirus.ui.numberpicker.KNumberPicker;
import blocker.ks.cm.antivirus.ui.numberpicker.OnValueChangeListener;

import com.cms.plugin.antiharass.R;

public final class DatePickerView {
	
	private DatePickerDialog dialog;
	private View okButton;
	private View cancelButton;
	private TextView titleView;
	private KNumberPicker yearPicker;
	private KNumberPicker monthPicker;
	KNumberPicker dayPicker;
	
	/**
	 * Does nothing if the layout lacks the button.
	 */
	public final DatePickerView setOkListener(View.OnClickListener okListener)
	{
		if (okButton != null) 
		{
			okButton.setOnClickListener(okListener);
		}
		return this;
	}
	
	public final DatePickerView setCancelListener(View.OnClickListener cancelListener)
	{
		if(cancelButton != null)
		{
			cancelButton.setOnClickListener(cancelListener);
		}
		return this;
	}
	
	public DatePickerView(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new DatePickerDialog(context);
		final View view = inflater.inflate(R.layout.c3, null);
		dialog.setContentView(view);
		okButton = view.findViewById(R.id.hm);
		cancelButton = view.findViewById(R.id.hk);
		titleView = ((TextView)view.findViewById(R.id.jy));
		titleView.setText(R.string.o);
		
		yearPicker = ((KNumberPicker)view.findViewById(R.id.mg));
		// Years run from 2000 to the current year and start at the current year.
		yearPicker.setMinValue(2000);
		yearPicker.setMaxValue(DatePickerDialog.currentYear);
		yearPicker.setValue(DatePickerDialog.currentYear);
		yearPicker.setTextColor(DatePickerDialog.ACCENT_COLOR);
		

		monthPicker = ((KNumberPicker)view.findViewById(R.id.mh));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(DatePickerDialog.currentMonth);
		monthPicker.setTextColor(DatePickerDialog.ACCENT_COLOR);
		monthPicker.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public final void onValueChanged(int newVal) {
				// newVal is 1-based, so it indexes DAYS_PER_MONTH as newVal - 1. For example, with
				// day 31 chosen and April picked, the max becomes 30 and the day is moved down to
				// 30. dayPicker is assigned later in the constructor, and this listener runs on a
				// later change.
				final int previousDays = DatePickerDialog.DAYS_PER_MONTH[newVal - 1];
				dayPicker.setMaxValue(previousDays);
				final int currentDay = dayPicker.getValue();

				if (currentDay > previousDays) {
					dayPicker.setValue(previousDays);
				}
			}
		});

		dayPicker = ((KNumberPicker)view.findViewById(R.id.mi));
		dayPicker.setMinValue(1);
		// The initial day range follows the current month's length.
		dayPicker.setMaxValue(DatePickerDialog.DAYS_PER_MONTH[DatePickerDialog.currentMonth - 1]);
		dayPicker.setValue(DatePickerDialog.currentDay);
		dayPicker.setTextColor(DatePickerDialog.ACCENT_COLOR);
	}
	
	public final void show()
	{
		// These guards keep show and dismiss from acting on a dialog that is already shown or
		// already closed.
		if(dialog != null && !dialog.isShowing())
		{
			dialog.show();
		}
	}
	
	public final void dismiss()
	{
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	
	public final int getYear()
	{
		return dialog != null && yearPicker != null ? yearPicker.getValue() : DatePickerDialog.currentYear;
	}

	public final int getMonth()
	{
		return dialog != null && monthPicker != null ? monthPicker.getValue() : DatePickerDialog.currentMonth;
	}

	public final int getDay()
	{
		return dialog != null && dayPicker != null ? dayPicker.getValue() : DatePickerDialog.currentDay;
	}
}
