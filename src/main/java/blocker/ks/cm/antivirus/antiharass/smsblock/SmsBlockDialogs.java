/*
 * Shows the dialogs that follow a user's action on a blocked SMS or number, and holds the store
 * updates they lead to. Each show method drops the dialog from its previous call, builds a new
 * one, and reports the choice through a BlockCallback and usage reports. The static methods edit
 * the session RuleStore's number lists or update a blocked message's record in SmsRuleStore. The
 * dialog fields are per instance, so a previous dialog is only replaced when the same
 * SmsBlockDialogs is reused.
 */
package blocker.ks.cm.antivirus.antiharass.smsblock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.antivirus.antiharass.ui.ConfirmCallback;
import blocker.antivirus.antiharass.ui.ModeConfirmDialog;
import blocker.com.alterel.security.callblock.config.DateFormatUtil;
import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.report.PermissionGuideReport;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.blacklist.KeywordStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.callinfo.CountryRecord;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.view.KsToggleButton;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogWrapper;

public final class SmsBlockDialogs {
	private ModeConfirmDialog dialog = null;
	DialogWrapper confirmDialog = null;
	DialogWrapper subscribeDialog = null;
	private Context context;
	private LayoutInflater inflater;

	public SmsBlockDialogs(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * With a remembered choice no dialog is shown and no report is sent. The record is deleted
	 * only when the default choice is 1 and the record is not null, and onDismissed follows at
	 * once.
	 */
	public final void onBlockedSmsAction(final SmsRecord record,
			final BlockCallback callback) {
		if (AntiharassSettings.isDelConfirmRemembered()) {
			if (AntiharassSettings.getDelConfirmDefaultChoice() == 1
					&& record != null)
				try {
					// A failed delete is only printed; the callback still runs.
					deleteBlockedSms(record);
				} catch (Exception e) {
					e.printStackTrace();
				}
			callback.onDismissed();
		} else{
			// The previous dialog is dismissed first, so two confirm dialogs never stack.
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
				dialog = null;
			}
			// Only confirming calls onDismissed in this path; confirming also sends the guidePage
			// 7 report with operation 2.
			dialog = new ModeConfirmDialog(this.context, new ConfirmCallback() {
				public final void onConfirm() {
					try {
						if (record != null)
							SmsBlockDialogs.deleteBlockedSms(record);
					} catch (Exception e) {
						e.printStackTrace();
					}
					callback.onDismissed();

					PermissionGuideReport rpt = new PermissionGuideReport();
					rpt.guidePage = 7;
					rpt.operation = 2; // 点击删除
					rpt.send();
				}
			});
			dialog.show();

			// Sent as soon as the dialog is shown, before any choice is made.
			PermissionGuideReport rpt = new PermissionGuideReport();
			rpt.guidePage = 7;
			rpt.operation = 1; // 弹出对话框
			rpt.send();
		}
	}

	public final void showBlockConfirmDialog(final String number,
			final BlockCallback callback) {

		// Any earlier wrapper is dropped; if it is still showing, clearButtons is called on it
		// first.
		if (confirmDialog != null) {
			if (confirmDialog.isShowing())
				confirmDialog.clearButtons();
			confirmDialog = null;
		}

		confirmDialog = new DialogWrapper(context, 13);

		confirmDialog.setWindowGravity(R.string.p7);
		confirmDialog.setButtonTextResource(R.string.p6);
		confirmDialog.setThemeResource(R.string.oy);
		confirmDialog.setHeightResource(4);
		confirmDialog.setTopIconResource(R.string.ox);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.setCancelable(true);
		// The positive button reports the number through onNumberUnblocked and then calls
		// onFinished.
		confirmDialog.setPositiveButtonListener(new View.OnClickListener() {
			public void onClick(View view) {
				confirmDialog.clearButtons();
				Toast.makeText(AntiharassApplication.getContext(), R.string.p_, Toast.LENGTH_LONG)
						.show();
				callback.onNumberUnblocked(number);
				callback.onFinished();
			}
		});
		// The other click only calls clearButtons; no callback fires.
		confirmDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				confirmDialog.clearButtons();
			}
		});
		confirmDialog.clearContent();

	}

	public final void showSubscribeDialog(final String number,
			final String originalNumber, final BlockCallback callback) {
		if (subscribeDialog != null) {
			if (subscribeDialog.isShowing())
				subscribeDialog.clearButtons();
			subscribeDialog = null;
		}

		subscribeDialog = new DialogWrapper(context, 14);
		View lv = inflater.inflate(R.layout.ac, null);

		TextView subscribeContent = (TextView) lv.findViewById(R.id.h9);
		subscribeContent.setText("不再拦截来自【" + originalNumber + "】的订阅短信");
		TextView textNumber = (TextView) lv.findViewById(R.id.ha);
		textNumber.setText(R.string.p9);
		final KsToggleButton enableBlock = (KsToggleButton) lv
				.findViewById(R.id.h_);
		// Both toggles start as block on and subscribe off.
		enableBlock.setChecked(true);
		final KsToggleButton disableSubscribe = (KsToggleButton) lv
				.findViewById(R.id.hb);
		disableSubscribe.setChecked(false);
		subscribeDialog.addCustomView(lv, new LinearLayout.LayoutParams(-1, -2));
		subscribeDialog.setWindowGravity(R.string.p8);
		subscribeDialog.setThemeResource(R.string.oy);
		subscribeDialog.setHeightResource(4);
		subscribeDialog.setTopIconResource(R.string.ox);
		subscribeDialog.setCanceledOnTouchOutside(true);
		subscribeDialog.setCancelable(true);

		// Height resource 4 while either toggle is checked and 5 once both are off; e.g. turning
		// block off with subscribe off gives 5, and turning it back on gives 4.
		enableBlock
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							subscribeDialog.setHeightResource(4);
						else if (!disableSubscribe.isChecked())
							subscribeDialog.setHeightResource(5);
					}
				});

		disableSubscribe
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							subscribeDialog.setHeightResource(4);
						else if (!enableBlock.isChecked())
							subscribeDialog.setHeightResource(5);
					}
				});

		subscribeDialog.setPositiveButtonListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Block alone reports 5, subscribe alone 6, and both 7. Both also call
				// onNumberBlocked(originalNumber) before onNumberUnblocked(number), while neither
				// skips all callbacks but onFinished.
				if (enableBlock.isChecked() || disableSubscribe.isChecked()) {
					subscribeDialog.clearButtons();
					Toast.makeText(AntiharassApplication.getContext(), R.string.p_, Toast.LENGTH_LONG)
							.show();
					if (enableBlock.isChecked())
						callback.onNumberBlocked(originalNumber);

					if (disableSubscribe.isChecked())
						callback.onNumberUnblocked(number);

					if (enableBlock.isChecked()
							&& !disableSubscribe.isChecked())
						TelFirewallStats.reportDialog((byte) 3,
								(byte) 2, 5);
					else if (!enableBlock.isChecked()
							&& disableSubscribe.isChecked())
						TelFirewallStats.reportDialog((byte) 3,
								(byte) 2, 6);
					else if (enableBlock.isChecked()
							&& disableSubscribe.isChecked())
						TelFirewallStats.reportDialog((byte) 3,
								(byte) 2, 7);

				}
				// Runs on every positive click, even when both toggles are off.
				callback.onFinished();
			}
		});
		subscribeDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				subscribeDialog.clearButtons();
			}
		});
		subscribeDialog.clearContent();
		// Reported once the dialog is set up, before any click.
		TelFirewallStats.reportDialog((byte) 3, (byte) 1, 0);
	}

	/**
	 * Wraps the number in a CallInfo for RuleStore.removeCallback; nothing happens when the
	 * session has no RuleStore.
	 */
	public static void addBlockedNumber(String number) {
		RuleStore rs = SmsSessionState.obtain().getResult();			
    	CallInfo callinfo = new CallInfo(number);
		if (rs != null) {
			rs.removeCallback(callinfo);
		}
	}

	/**
	 * Adds the number to the KeywordStore from getStatus; nothing happens when either store is
	 * missing.
	 */
	public static void removeBlockedNumber(String number) {
		RuleStore rs = SmsSessionState.obtain().getResult();			
		if (rs != null) {
			KeywordStore db2 = null;
			if (rs != null) {
				db2 = rs.getStatus();
				if (db2 != null) {
					db2.addKeyword(number);
				}
			}
		}
	}

	/**
	 * If the message is found in the inbox by sysId, only not_blocked is set. Otherwise the number
	 * and content go into the countryCode and countryName fields, the record is inserted, its id
	 * is looked up by address and body and stored as sys_id.
	 */
	public static void saveBlockedSms(SmsRecord record) {
		SmsRuleStore.updateFieldById(AntiharassApplication.getContext(), record.id,
				"not_blocked", 0);

		if (record != null) {
			String address = record.address;
			if (SmsRuleStore.smsExistsInInbox(AntiharassApplication.getContext(),
					record.sysId))
				SmsRuleStore.updateFieldById(AntiharassApplication.getContext(),
						record.id, "not_blocked", 0);
			else {
				CountryRecord r = new CountryRecord();
				r.countryCode = record.number;
				r.countryName = record.content;
				r.kind = 1;
				r.modifiedTime = parseDateTime(record.time);
				SmsRuleStore.insertSmsRecord(AntiharassApplication.getContext(), r);				
				int sys_id = SmsRuleStore.findIdByAddressAndBody(AntiharassApplication.getContext(),
						r);
				SmsRuleStore.updateFieldById(AntiharassApplication.getContext(), record.id,"sys_id", sys_id);
			}
		}
	}

	/**
	 * The rule is deleted only when sysId is found in the inbox, but cleared is set to 1 either
	 * way; a null record does nothing.
	 */
	public static void deleteBlockedSms(SmsRecord record) {

		if (record != null) {
			String address = record.address;
			if (SmsRuleStore.smsExistsInInbox(AntiharassApplication.getContext(),
					record.sysId))
				SmsRuleStore.deleteRule(AntiharassApplication.getContext(), record);
			SmsRuleStore.updateFieldById(AntiharassApplication.getContext(), record.id,
					"cleared", 1);
		}

	}

	/**
	 * Appends ":00" so that a time in "yyyy-MM-dd HH:mm" form fits the seconds pattern. Returns 0
	 * for null or unparseable input.
	 */
	private static long parseDateTime(String dateTime) {
		long time = 0;
		if (dateTime != null) {
			try {
				// The rule store keeps times as "yyyy-MM-dd HH:mm", year included.
				String format = "yyyy-MM-dd HH:mm:ss";
				String date = dateTime + ":00";
				time = DateFormatUtil.parseTimeMillis(format, date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return time;
	}

}
