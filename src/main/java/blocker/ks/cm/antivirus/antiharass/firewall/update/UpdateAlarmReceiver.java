package blocker.ks.cm.antivirus.antiharass.firewall.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import blocker.ks.cm.antivirus.antiharass.firewall.CloudRuleUpdater;

/**
 * Receives the alarms that UpdateScheduler sets and runs the matching CloudRuleUpdater check.
 */
public class UpdateAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (UpdateScheduler.SMS_FIREWALL_VERSION_ACTION.equals(action)) {
            CloudRuleUpdater.updateSmsFirewallRules();
        } else if (UpdateScheduler.SMS_FIREWALL_LOCATION_ACTION.equals(action)) {
            CloudRuleUpdater.updateCallBlockGeoRules();
        } else if (UpdateScheduler.CALLMARK_DB_ACTION.equals(action)) {
            CloudRuleUpdater.updateHiddenNumberLib();
        } else if (UpdateScheduler.IM_FRAUD_RULE_ACTION.equals(action)) {
            CloudRuleUpdater.updateImRules();
        }
    }
}
