/*
 * Permission prompt whose button text, theme and layout spec depend on a result code chosen once,
 * at construction. The code is GRANTED when SmsAccessChecker.hasContacts returns true, else
 * APP_SETTING when the settings intent resolves, else SYSTEM_SETTING. The positive button passes
 * that code to the ChoiceListener given to show and then dismisses; the cancel button only
 * dismisses. Because the code is fixed at construction, it does not follow access changes made
 * while the dialog is open.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;
import com.cms.plugin.antiharass.R;

public final class SmsPermissionDialog {
	private DialogController dialog = null;

	private Context		context;

	int					resultCode;
	ChoiceListener		listener;

	public SmsPermissionDialog(Context context) {
		this.context = context;

		if (SmsAccessChecker
				.hasContacts(AntiharassApplication.getContext())) {
			resultCode = GRANTED;
		} else {
			if (SmsAccessChecker
					.isIntentResolvable(AntiharassApplication.getContext(),
							SmsAccessChecker.getSettingsIntent())) {
				resultCode = APP_SETTING;
			} else {
				resultCode = SYSTEM_SETTING;
			}
		}

		int dialogSpec;
		int btnText;
		int themeText = R.string.r7;
		// Example: with no access and no resolvable settings intent, resultCode is SYSTEM_SETTING.
		// That gives spec 11, the third button string, the alternate theme, and an extra
		// setHeightResource(4) call.
		if (resultCode == GRANTED) {
			btnText = R.string.eg;
			dialogSpec = 13;
		} else if (resultCode == APP_SETTING) {
			btnText = R.string.eh;
			dialogSpec = 13;
		} else {
			btnText = R.string.ei;
			themeText = R.string.ee;
			dialogSpec = 11;
		}
		dialog = new DialogWrapper(this.context, dialogSpec);
		if (resultCode == SYSTEM_SETTING) {
			dialog.setHeightResource(4);
		}
		dialog.setWindowGravity(R.string.ef);
		dialog.setMessageResource(1);
		dialog.setButtonTextResource(btnText);
		dialog.setTopIconResource(R.string.bo);
		dialog.setThemeResource(themeText);

		// 取消
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 确认
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is null before show and after dismiss; in that case the click only
				// dismisses.
				if (listener != null) {
					listener.onResult(resultCode);
				}
				dismiss();
			}
		});
	}

	static final int	GRANTED	= 1;
	static final int	APP_SETTING	= 2;
	static final int	SYSTEM_SETTING	= 3;

	public void show(ChoiceListener listener) {
		this.listener = listener;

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

	public void dismiss() {
		if (null != dialog) {
			// Clearing the listener here stops any later positive click from reporting a choice.
			this.listener = null;
			dialog.clearButtons();
		}
	}
}
