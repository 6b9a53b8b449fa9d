/*
 * Confirmation dialog built on a DialogController, with a tappable remember-choice row. Tapping
 * the row flips the checked flag and swaps the row's text and color. Either button then stores
 * whether the choice is remembered and, when checked, a default choice: 0 for the cancel listener
 * and 1 for the positive one. Only the positive button calls the ConfirmCallback. dismiss drops
 * the callback reference, so the callback fires at most once per instance.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;
import com.cms.plugin.antiharass.R;

public final class ModeConfirmDialog implements DialogInterface {
	private DialogController dialog = null;
	TextView                 modeText;
	private RelativeLayout checkboxRow;

	Context				context;

	/**
	 * Starts false on every construction, so a remembered choice is never carried over from an
	 * earlier dialog.
	 */
	boolean				checked;

	ConfirmCallback		callback;

	public ModeConfirmDialog(Context context,
			ConfirmCallback callback) {
		this.context = context;
		this.callback = callback;

		dialog = new DialogWrapper(this.context, 14);
		dialog.setWindowGravity(R.string.cj);
		dialog.setTopIconResource(R.string.ck);
		dialog.setThemeResource(R.string.cl);

		View customView = View.inflate(context, R.layout.af, null);
		modeText = (TextView) customView.findViewById(R.id.h8);
		checkboxRow = (RelativeLayout) customView.findViewById(R.id.hi);
		checkboxRow.setVisibility(View.VISIBLE);
		modeText.setText(context.getString(R.string.mt));
		modeText.setTextColor(context.getResources().getColor(R.color.bl));

		checked = false;

		dialog.setCustomView(customView);
		checkboxRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View checkbox) {
				if (modeText != null) {
					// Example: a first tap sets checked to true and switches to the alternate
					// string and color; a second tap restores the originals.
					checked = !checked;
					modeText.setText(ModeConfirmDialog.this.context.getString(checked
							? R.string.mx
							: R.string.mt));
					modeText.setTextColor(ModeConfirmDialog.this.context.getResources()
							.getColor(checked
									? R.color.bh
									: R.color.bl));
				}
			}
		});

		// 取消
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the row unchecked, this stores false for remembered and leaves the stored
				// default choice as it was.
				AntiharassSettings.setDelConfirmRemembered(checked);
				if (checked) {
					AntiharassSettings.setDelConfirmRemembered(true);
					AntiharassSettings.setDelConfirmDefaultChoice(0);
				}
				dismiss();
			}
		});

		// 确认
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				AntiharassSettings.setDelConfirmRemembered(checked);
				if (checked) {
					AntiharassSettings.setDelConfirmRemembered(true);
					AntiharassSettings.setDelConfirmDefaultChoice(1);
				}
				// The callback must run before dismiss, because dismiss sets the callback field to
				// null.
				if (ModeConfirmDialog.this.callback != null) {
					ModeConfirmDialog.this.callback.onConfirm();
				}
				dismiss();
			}
		});
	}


	public void show() {
		// clearContent is called only when the context is not an Activity, or is an Activity that
		// is not finishing; otherwise show does nothing.
		if (null != dialog) {
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing()) {
					dialog.clearContent();
				}
			} else {
				dialog.clearContent();
			}
		}
	}

	public boolean isShowing() {
		return dialog == null ? false : dialog.isShowing();
	}

	@Override
	public void cancel() {
		if (null != dialog) {
			dialog.reset();
		}
	}

	@Override
	public void dismiss() {
		// clearButtons is called only while isShowing reports true, but the callback is dropped in
		// every case.
		if (dialog != null && isShowing()) {
			dialog.clearButtons();
		}
		if (callback != null) {
			callback = null;
		}
	}
}
