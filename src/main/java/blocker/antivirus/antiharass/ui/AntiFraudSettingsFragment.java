/*
 * Settings screen with two switches, one for anti-fraud call checks and one for active reminders,
 * each backed by a global boolean preference that defaults to true. onCreateView inflates the
 * layout, copies both stored values into their toggles, and picks a source type once. onClick
 * flips whichever preference was tapped, mirrors the new value on its toggle, and sends an
 * intercalate report tagged with that source type. The anti-fraud row is shown and wired only when
 * AntiharassHelper.isHostVersionAtLeast40151000 returns true.
 */
package blocker.antivirus.antiharass.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.report.CheatBlockIntercalateReport;
import blocker.ks.cm.antivirus.view.CmsToggleButton;

import com.cms.plugin.antiharass.R;

public final class AntiFraudSettingsFragment extends Fragment implements View.OnClickListener {
	private CmsToggleButton antiFraudToggle;
	private CmsToggleButton remindToggle;

	private int sourceType;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.by, container, false);

		FrameLayout callFraudContainer = (FrameLayout) view.findViewById(R.id.lw);
		// Otherwise the container is GONE, no listener is set on it, and antiFraudToggle stays
		// null, so the anti-fraud click cases get no events from this layout.
		if (AntiharassHelper.isHostVersionAtLeast40151000()) {
			callFraudContainer.setVisibility(View.VISIBLE);
			callFraudContainer.setOnClickListener(this);
			antiFraudToggle = (CmsToggleButton)view.findViewById(R.id.lx);
			antiFraudToggle.setOnClickListener(this);
			antiFraudToggle.setChecked(HostPrefs.getGlobalBoolean("key_anti_fraud_enable", true));
		} else {
			callFraudContainer.setVisibility(View.GONE);
		}

		FrameLayout remindContainer = (FrameLayout) view.findViewById(R.id.ly);
		remindContainer.setOnClickListener(this);
		remindToggle = (CmsToggleButton)view.findViewById(R.id.lz);
		remindToggle.setOnClickListener(this);
		remindToggle.setChecked(HostPrefs.getGlobalBoolean("key_active_remind_enable", true));

		// sourceType must be set before any click, because every reportAction call sends it: 2
		// when isSmsFirewallUnsupported returns true, otherwise 1.
		if (AntiharassHelper.isSmsFirewallUnsupported()) {
			sourceType = 2;
		} else {
			sourceType = 1;
		}

		return view;
	}

	public static int sourceFrom = -1;
	public static String SOURCE_FROM_TAG = "SOURCE_FROM_TAG";

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.lw :
			case R.id.lx : {
				// The stored preference is read here, not the toggle's view state. For example, a
				// stored true reports action 10, then both the toggle and the preference become
				// false.
				boolean isChecked = HostPrefs.getGlobalBoolean("key_anti_fraud_enable", true);
				if (isChecked) {
					reportAction(10);
				} else {
					reportAction(11);
				}
				antiFraudToggle.setChecked(!isChecked);
				HostPrefs.setGlobalBoolean("key_anti_fraud_enable", !isChecked);
				break;
			}
			case R.id.ly :
			case R.id.lz : {
				// The remind report is keyed on the new value: turning it on (stored false)
				// reports 9, and turning it off reports 8.
				boolean isChecked = HostPrefs.getGlobalBoolean("key_active_remind_enable", true);
				remindToggle.setChecked(!isChecked);
				HostPrefs.setGlobalBoolean("key_active_remind_enable", !isChecked);
				if (!isChecked) {
					reportAction(9);
				} else {
					reportAction(8);
				}
				break;
			}
		}
	}

	private void reportAction(int action) {
		CheatBlockIntercalateReport.reportIntercalate(sourceType, action);
	}
}
