/*
 * Wraps a TimePickerDialog that holds hour and minute KNumberPicker controls, a title and two
 * buttons, all found once in the constructor from one inflated layout. Callers set the mode,
 * preset an "HH:mm" time, attach button listeners and then show the dialog. The chosen values are
 * read back through the picker getters. Hours run from 0 to 23 and minutes from 0 to 59, in
 * 24-hour form.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import blocker.ks.cm.antivirus.ui.numberpicker.KNumberPicker;

import com.cms.plugin.antiharass.R;

/**
 * 时间段选择器<br>
 * 设置好开始还是结束时间的模式，显示标题会改变<br>
 * 设置时间，都是24小时制~
 */

public final class TimeRangePicker {
	/**
	 * Still false when the constructor reads it, so a new picker always starts with the end-time
	 * title until setStartMode is called.
	 */
	private boolean isStartMode;
	private final int highlightColor = Color.argb(255, 66, 156, 253);
	private TimePickerDialog dialog;
	private View positiveButton;
	private View negativeButton;
	private TextView titleView;
	private KNumberPicker hourPicker;
	private KNumberPicker minutePicker;

	public final void setStartMode(boolean mode) {
		isStartMode = mode;

		// Updates the visible title at once, since the title view already exists after
		// construction.
		if (titleView != null) {
			titleView.setText(mode ? "请选择开始时间" : "请选择结束时间");
		}
	}

	/**
	 * Parses "HH:mm", e.g. "22:30" sets hour 22 and minute 30. Null or empty input, and strings
	 * with no colon, change nothing. Each part is range-checked on its own, so "25:10" sets only
	 * minute 10, and parts after the second, as in "08:15:00", are ignored. A non-numeric part
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public final void setTime(String time) {
		if (!TextUtils.isEmpty(time)) {
			String[] strings = time.split(":");
			if (strings.length >= 2) {
				int timeSection = Integer.parseInt(strings[0]);
				int timeMinu = Integer.parseInt(strings[1]);

				if ((timeSection >= 0) && (timeSection < 24)) {
					hourPicker.setValue(timeSection);
				}

				if ((timeMinu >= 0) && (timeMinu < 60)) {
					minutePicker.setValue(timeMinu);
				}
			}
		}
	}

	/**
	 * Replaces any listener set earlier; the button does not close the dialog, so the listener has
	 * to call dismiss.
	 */
	public final TimeRangePicker setPositiveListener(View.OnClickListener lis) {
		if (positiveButton != null) {
			positiveButton.setOnClickListener(lis);
		}

		return this;
	}

	public final TimeRangePicker setNegativeListener(View.OnClickListener lis) {
		if (negativeButton != null) {
			negativeButton.setOnClickListener(lis);
		}

		return this;
	}

	public TimeRangePicker(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dialog = new TimePickerDialog(context);
		final View layout = inflater.inflate(R.layout.bi, null);

		this.positiveButton = layout.findViewById(R.id.hm);
		this.negativeButton = layout.findViewById(R.id.hk);
		this.titleView = (TextView) layout.findViewById(R.id.jy);
		this.titleView.setText(isStartMode ? "请选择开始时间" : "请选择结束时间");

		this.hourPicker = (KNumberPicker) layout.findViewById(R.id.jv);
		this.hourPicker.setMinValue(0);
		this.hourPicker.setMaxValue(23);
		this.hourPicker.setTextColor(highlightColor);

		this.minutePicker = (KNumberPicker) layout.findViewById(R.id.jw);
		this.minutePicker.setMinValue(0);
		this.minutePicker.setMaxValue(59);
		this.minutePicker.setTextColor(highlightColor);

		this.dialog.setContentView(layout);
	}

	public final void show() {
		// The guards make repeated show or dismiss calls no-ops.
		if ((this.dialog != null) && (!this.dialog.isShowing())) {
			this.dialog.show();
		}
	}

	public final void dismiss() {
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
		}
	}

	/**
	 * dialog is assigned in the constructor and never cleared here, so these getters return the
	 * pickers found at construction.
	 */
	public final KNumberPicker getHourPicker() {
		return dialog != null ? hourPicker : null;
	}

	public final KNumberPicker getMinutePicker() {
		return dialog != null ? minutePicker : null;
	}
}
