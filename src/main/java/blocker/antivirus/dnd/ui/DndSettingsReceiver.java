/*
 * Receives broadcasts for DNDSettingsActivity and acts on two actions. The contact-permission
 * failure action turns on blocking of contact calls in the game rule, and
 * "action_show_setting_tip" asks the activity to show its setting tip. Any other action is
 * ignored.
 */
package blocker.antivirus.dnd.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import blocker.ks.cm.antivirus.dnd.rule.DndManager;

final class DndSettingsReceiver extends BroadcastReceiver {
	private DNDSettingsActivity activity;

	private DndSettingsReceiver(DNDSettingsActivity activity) {
		this.activity = activity;
	}

	DndSettingsReceiver(DNDSettingsActivity activity, byte b) {
		this(activity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction()
			.equals("action_permission_dnd_call_contact_permission_fail")) {
			DndManager.getGameRule().setBlockContactPhoneCall(true);
		} else if (intent.getAction()
			.equals("action_show_setting_tip")) {
			DNDSettingsActivity.showSettingTip(this.activity);
		}
	}
}
