/*
 * Shows a permission-guide dialog over an AntiharassActivity and, when its action view is clicked,
 * sends a report and picks one host action. The constructor inflates the custom layout and sends
 * the dialog's positive button through the same onClick path as the action view. It also makes a
 * released back key clear the dialog's buttons and call the activity's onGuideDialogDismiss.
 * showMessage chooses a window resource from two version checks, and the DialogInterface methods
 * forward to the wrapped controller.
 */
package blocker.antivirus.antiharass.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.report.PermissionGuideReport;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.common.colortransition.VersionChecker;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;
import com.common.rom.GioneeCheck;

public final class GuideDialog
		implements
		android.content.DialogInterface,
		View.OnClickListener
{
	AntiharassActivity activity;
	DialogController dialog;
	View actionButton;
	/**
	 * Fixed at construction; onClick maps 4, 5, 6 and 9 to report sources 3, 2, 4 and 1, and any
	 * other value to 7.
	 */
	private int mode;
	
	public boolean dismissed;
	

	public GuideDialog(final AntiharassActivity activity, int mode)
	{
		dismissed = false;
		this.activity = activity;
		this.mode = mode;
		this.dialog = new DialogWrapper(this.activity, 12);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.dc, null);
		actionButton = v.findViewById(R.id.rj);
		actionButton.setOnClickListener(this);
		this.dialog.setCustomView(v);
		// Forwards to the action view, so both buttons run the same reporting and routing code in
		// onClick.
		this.dialog.setPositiveButtonListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				actionButton.performClick();
			}
		});
		this.dialog.setThemeResource(R.string.r7);
		this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				// Only the release is consumed; the matching key-down returns false and is left to
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					GuideDialog.this.dialog.clearButtons();
					activity.onGuideDialogDismiss();
					return true;
				}
				return false;
			}
		});
	}

	public final void showMessage(int tag)
	{
		// Tags other than 1 and 2 keep -1. For tag 1 the result is fc when the host is at least
		// 40030000 or VersionChecker supports the version, and fb only when both are false. For
		// tag 2 it is fc only when the version is supported and the host is below 40030000,
		// otherwise fb.
		int gravityResourceId = -1;
		if (tag == 1) {
			int gingerBreadHint = R.string.fb;
			if (VersionChecker.isVersionSupported()) {
				gingerBreadHint = R.string.fc;
			}
			gravityResourceId = R.string.fc;
			if (!AntiharassHelper.isHostVersionAtLeast40030000()) {
				gravityResourceId = gingerBreadHint;
			}
		} else if (tag == 2) {
			int kitkatHint = R.string.fc;
			if (!VersionChecker.isVersionSupported()) {
				kitkatHint = R.string.fb;
			}
			if (AntiharassHelper.isHostVersionAtLeast40030000()) {
				kitkatHint = R.string.fb;
			}
			gravityResourceId = kitkatHint;
		}
		dialog.setWindowGravity(gravityResourceId);
		dialog.clearContent();
	}

	public final boolean isShowing()
	{
		if (dialog == null) {
			return false;
		}
		return dialog.isShowing();
	}

	@Override
	public final void cancel()
	{
		if (dialog != null) {
			dialog.reset();
		}
	}

	@Override
	public final void dismiss()
	{
		if (dialog != null) {
			dialog.clearButtons();
		}
	}

	public final void setOnDismissListener(DialogInterface.OnDismissListener listener)
	{
		if (dialog != null) {
			dialog.setOnDismissListener(listener);
		}
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.rj:
			PermissionGuideReport guideReport = new PermissionGuideReport();
			switch (mode) {
			case 4:
				guideReport.source = (byte) 3;
				break;
			case 5:
				guideReport.source = (byte) 2;
				break;
			case 6:
				guideReport.source = (byte) 4;
				break;
			case 9:
				guideReport.source = (byte) 1;
				break;
			default:
				guideReport.source = (byte) 7;
				break;
			}
			guideReport.guidePage = 1;
			guideReport.functionType = 1;
			guideReport.operation = 2;
			guideReport.send();

			dismissed = true;

			// Newer hosts get a direct activity dispatch. Older ones go through the checks below,
			// and each branch that matches nothing ends in showFallback.
			if (AntiharassHelper.isHostVersionAtLeast30330000()) {
				AntiharassHostApi.dispatchActivity(50, activity);
			} else if (AntiharassHelper.isBlockingAllowed()) {
				if (AntiharassHostApi.isHostActive()) {
					AntiharassHostApi.setHostMode((byte) 3);
				} else if (AntiharassHelper.isHostVersionAtLeast30250000()
						&& AntiharassHostApi.isHostSupported()) {
					AntiharassHostApi.setActivityMode(activity, (byte) 3);
				} else if ((GioneeCheck.isGionee())
						// counts the SMS accesses that are still missing
						|| (((!SmsAccessChecker.isNotificationListenerEnabled()) ? 1
								: 0) + ((!SmsAccessChecker.hasSmsPermission()) ? 1
								: 0)) > 1) {
					// Reached when the ROM check is true or both SMS accesses are missing. With
					// neither notification listening nor SMS permission the count is 2, which
					// passes > 1. With one access missing the count is 1, which falls through to
					// showFallback.
					AntiharassHostApi.setHostMode((byte) 3);
				} else {
					AntiharassHostApi.showFallback();
				}
			} else {
				AntiharassHostApi.showFallback();
			}
			break;
		}
	}
}
