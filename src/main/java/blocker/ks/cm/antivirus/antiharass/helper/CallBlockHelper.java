package blocker.ks.cm.antivirus.antiharass.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;

import com.cms.plugin.antiharass.R;

/**
 * The block action of the post-call page (PhoneResultActivity): the number the page was opened
 * with (extra "extraphone") goes on the blacklist.
 */
public final class CallBlockHelper {

    private CallBlockHelper() {
    }

    public static void launch(Activity activity) {
        Intent intent = activity.getIntent();
        String number = intent != null ? intent.getStringExtra("extraphone") : null;
        if (TextUtils.isEmpty(number)) {
            return;
        }
        CallInfo callInfo = new CallInfo(number, "");
        // The rule store exists once the SMS firewall has loaded; it also takes the number off the
        // white list. Before that the blacklist is written directly.
        if (SmsSessionState.obtain().getResult() != null) {
            SmsBlockUtils.addRuleToStore(callInfo);
        } else {
            new BlacklistStore(activity).add(callInfo);
        }
        TelFirewallStats.reportBlacklist((byte) 1, number, (byte) 3);
        Toast.makeText(activity, activity.getText(R.string.de), Toast.LENGTH_SHORT).show();
    }
}
