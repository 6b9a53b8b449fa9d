/*
 * Call-blocking settings screen with a whitelist entry, a block-record switch and three option
 * rows: an auto-intercept settings page, auto hang-up of hidden-number callers, and
 * auto-interception of non-contact calls. onAttach keeps the host Activity for starting screens
 * and dialogs. onCreateView wires the views and calls refreshToggles to copy stored settings into
 * the toggles, and onResume repeats that refresh so changes made elsewhere appear on return.
 * Turning non-contact interception on first goes through SmsPermissionDialog, while turning it off
 * writes the setting directly. Each hang-up or intercept change is reported through
 * TelFirewallStats with feature code 2 or 3 and state 1 for on or 2 for off.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.common.ui.CustomToggleButton;
import blocker.com.alterel.security.callblock.smsfirewall.ui.OpenReadSmsPermissionActivity;
import blocker.com.alterel.security.callblock.smsfirewall.ui.PermissionGrantListener;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.ui.CallBlockHiddenNumberAuthorizeActivity;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.CallFlags;

import com.cms.plugin.antiharass.R;

public final class AntiharassSettingsFragment extends Fragment implements View.OnClickListener {
	private View whitelistItem;

	private View hiddenNumberItem;

	private CustomToggleButton blockRecordToggle;

	private TextView statusText;

	private CustomToggleButton hangUpToggle;

	private CustomToggleButton interceptToggle;

	/**
	 * Set in onAttach and used by onClick and the permission callbacks to start activities and
	 * post UI work; nothing in this class clears it.
	 */
	Activity	activity;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public final void onResume() {
		super.onResume();
		refreshToggles();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.c1, container, false);

		whitelistItem = view.findViewById(R.id.m8);
		whitelistItem.setOnClickListener(this);

		hiddenNumberItem = view.findViewById(R.id.m9);
		hiddenNumberItem.setOnClickListener(this);

		blockRecordToggle = (CustomToggleButton) view.findViewById(R.id.m_);
		// The block-record toggle is read from storage only here; refreshToggles does not update
		// it on resume.
		blockRecordToggle.setToggle(AntiharassSettings.isCallblockSwitchEnabled());

		statusText = (TextView) view.findViewById(R.id.ny);
		hangUpToggle = (CustomToggleButton) view.findViewById(R.id.o0);
		interceptToggle = (CustomToggleButton) view.findViewById(R.id.o2);
		refreshToggles();

		view.findViewById(R.id.nx).setOnClickListener(this);
		view.findViewById(R.id.nz).setOnClickListener(this);
		view.findViewById(R.id.o1).setOnClickListener(this);

		return view;
	}

	/**
	 * 刷新开关
	 */
	private void refreshToggles() {
		// The null checks cover an onResume that runs before onCreateView has assigned these view
		// fields.
		if (hangUpToggle != null) {
			hangUpToggle.setToggle(CallBlockHiddenNumberAuthorizeActivity.isAutoHangUpHiddenNumberCaller());
		}

		if (interceptToggle != null) {
			interceptToggle.setToggle(AntiharassSettings.isAutoInterceptNonContactCall());
		}

		if (statusText != null) {
			if (CallFlags.isModeActive()) {
				statusText.setText(getResources().getString(R.string.p0));
			} else {
				statusText.setText(getResources().getString(R.string.oz));
			}
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.m8 :
				SmsWhiteListActivity.startActivity(activity, 0);
				break;
			case R.id.m9 : {
				// The hidden-number row flips the block-record setting based on the toggle's
				// current view state, not on the stored value, and then writes that new state to
				// storage.
				boolean isOpen = !blockRecordToggle.isToggled();
				blockRecordToggle.setToggle(isOpen);
				AntiharassSettings.setCallblockSwitchEnabled(isOpen);
				break;
			}
			case R.id.nx : {
				Intent intent = new Intent(activity, AutoInterceptCallSettingActivity.class);
				intent.putExtra("auto_intercept_page_from", 1);
				activity.startActivity(intent);
				break;
			}
			case R.id.nz : {
				// The switch is flipped first and then read back, so the report and the toggle use
				// the stored result. Turning it on also turns on the show-hidden switch in the
				// block list.
				CallBlockHiddenNumberAuthorizeActivity
						.switchAutoHangUpHiddenNumberCaller();
				boolean isAutoHangup = CallBlockHiddenNumberAuthorizeActivity
						.isAutoHangUpHiddenNumberCaller();
				TelFirewallStats.reportFunctionalState((byte) 2,
						(byte) (isAutoHangup ? 1 : 2));
				if (isAutoHangup) {
					CallBlockHiddenNumberAuthorizeActivity.turnOnShowHiddenSwitchInBlockList();
				}

				hangUpToggle.setToggle(isAutoHangup);
				break;
			}
			case R.id.o1 : {
				// Only the off-to-on path asks for permission. A GRANTED choice enables
				// interception at once. APP_SETTING opens the read-SMS setting page and enables it
				// later, when that page's listener reports a grant. Any other choice, such as
				// SYSTEM_SETTING, or dismissing the dialog leaves the toggle off.
				boolean curState = interceptToggle.isToggled();
				if (!curState) {
					SmsPermissionDialog dlg = new SmsPermissionDialog(activity);
					dlg.show(new ChoiceListener() {
						@Override
						public void onResult(int choice) {
							if (choice == SmsPermissionDialog.GRANTED) {
								setInterceptEnabled(true);
							} else if (choice == SmsPermissionDialog.APP_SETTING) {
								OpenReadSmsPermissionActivity.jumpToReadSmsSetting(activity,
										2,
										new PermissionGrantListener() {
											@Override
											public void onGranted() {
												if (activity != null) {
													// The toggle change is posted with runOnUiThread, so
													// the view is touched on the UI thread whichever
													// thread calls onGranted.
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															setInterceptEnabled(true);
														}
													});
												}
											}
										});
							}
						}
					});
					break;
				}

				// 关闭时无需申请读短信权限
				boolean targetState = !curState;
				setInterceptEnabled(targetState);
				break;
			}
		}
	}

	/**
	 * Keeps the toggle, the stored setting and the stats report in step. Both the direct turn-off
	 * path and the permission callbacks use it.
	 */
	final void setInterceptEnabled(boolean targetState) {
		interceptToggle.setToggle(targetState);
		AntiharassSettings.setAutoInterceptNonContactCall(targetState);
		TelFirewallStats.reportFunctionalState((byte) 3,
				(byte) (targetState ? 1 : 2));
	}
}
