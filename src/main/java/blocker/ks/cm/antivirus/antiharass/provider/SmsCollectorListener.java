/*
 * Collects the SMS records of one load into SmsFirewallManager's shared list, and forwards each
 * record to enabled listeners as it arrives. When loading ends, every registered listener gets up
 * to two records and then the full list. The list and the listeners are then cleared, so the next
 * registerListener starts a fresh load.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import blocker.com.alterel.security.callblock.config.DataLoadListener;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleSmsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集短信防火墙的记录
 **/
final class SmsCollectorListener implements DataLoadListener {

    @Override
    public final void onResult(SmsRecord smsRecord) {
        SmsFirewallManager.smsRecords.add(smsRecord);
        for (SimpleSmsListener listener : SmsFirewallManager.listeners) {
            if (listener.isEnabled()) {
                listener.onSmsInserted(smsRecord);
            }
        }

    }

    @Override
    public final void onLoaded() {
        for (int i = 0; i < SmsFirewallManager.listeners.size(); i++) {
            SimpleSmsListener listener = SmsFirewallManager.listeners.get(i);
            // Fewer than two records are passed as they are. Otherwise the last and second-to-last
            // are passed in that order, so with 5 records, indices 4 then 3.
            if (SmsFirewallManager.smsRecords.size() < 2) {
                listener.onSmsLoaded(SmsFirewallManager.smsRecords);
            }
            if (SmsFirewallManager.smsRecords.size() >= 2) {
                List<SmsRecord> smses = new ArrayList<SmsRecord>();
                smses.add(SmsFirewallManager.smsRecords.get(SmsFirewallManager.smsRecords.size() - 1)); //取出倒数第一个
                smses.add(SmsFirewallManager.smsRecords.get(SmsFirewallManager.smsRecords.size() - 2)); //倒数第二个
                listener.onSmsLoaded(smses);
            }


            // onLoaded skips the isEnabled check, so every registered listener gets the full list.
            listener.onSmsRemoved(SmsFirewallManager.smsRecords);
        }
        // After clearing, listeners must register again to get later results.
        SmsFirewallManager.smsRecords.clear();
        SmsFirewallManager.listeners.clear();
    }

}
