/*
 * Confirmation dialog for deleting a list of SMS records. The positive button passes the records
 * to SmsRuleStore.deleteRules, marks the dialog as deleted and calls the CompletionCallback. It
 * then shows one of two toasts, depending on whether the returned count is above zero. The cancel
 * button only dismisses. isDeleted exposes the deleted flag to callers.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;

import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;
import com.cms.plugin.antiharass.R;

import java.util.List;

public final class SmsDeleteDialog implements DialogInterface {
	private DialogController dialog = null;

	Context					context;

	List<SmsRecord>			items;

	CompletionCallback		callback;
	/**
	 * Set to true whenever the positive button runs, even if deleteRules removed nothing.
	 */
	boolean					deleted	= false;

	public SmsDeleteDialog(Context context, List<SmsRecord> items,
			CompletionCallback callback) {
		this.context = context;
		this.items = items;
		this.callback = callback;

		dialog = new DialogWrapper(this.context, 13);
		dialog.setWindowGravity(R.string.cj);
		// 按钮标题
		dialog.setButtonTextResource(R.string.ci);
		dialog.setTopIconResource(R.string.bo);
		dialog.setThemeResource(R.string.bp);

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
			public void onClick(final View view) {
				int deletedCount = SmsRuleStore.deleteRules(SmsDeleteDialog.this.context,
						SmsDeleteDialog.this.items);
				// The completion callback is called whatever the count, and it runs before dismiss
				// because dismiss nulls the field.
				SmsDeleteDialog.this.deleted = true;
				if (SmsDeleteDialog.this.callback != null) {
					SmsDeleteDialog.this.callback.onComplete();
				}
				// Example: a count of 3 shows the first string's toast and then dismisses. A count
				// of 0 or less dismisses first and then shows the second string's toast.
				if (deletedCount > 0) {
					SmsBlockUtils.showToast(SmsDeleteDialog.this.context,
							SmsDeleteDialog.this.context.getString(R.string.c_), false);
					dismiss();
				} else {
					dismiss();
					SmsBlockUtils.showToast(SmsDeleteDialog.this.context,
							SmsDeleteDialog.this.context.getString(R.string.c9), false);
				}
			}
		});
	}

	public void show() {
		// As in ModeConfirmDialog, clearContent is skipped only when the context is a finishing
		// Activity.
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

	@Override
	public void cancel() {
		if (null != dialog) {
			dialog.reset();
		}
	}

	@Override
	public void dismiss() {
		// The controller's own isShowing decides whether clearButtons is called; the callback is
		// dropped either way.
		if (dialog != null && dialog.isShowing()) {
			dialog.clearButtons();
		}

		if (callback != null) {
			callback = null;
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Forwards the listener straight to the controller, which the constructor always creates.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}
}
