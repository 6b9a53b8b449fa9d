/*
 * A runnable that records the owner's current caller under the given mark text, then performs
 * action 106 on the owner. It builds a CallInfo from the mark text and the caller's number, hands
 * it to the RuleStore result of SmsSessionState if one exists, and reports the number to
 * TelFirewallStats before the action.
 */
package blocker.com.alterel.security.callblock.ui;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;

final class CallMarkWindowEx$7 implements Runnable {
    private CallMarkWindowEx owner;
    private String markText;

    CallMarkWindowEx$7(CallMarkWindowEx owner, String markText) {
        this.owner = owner;
        this.markText = markText;
    }

    @Override
    public final void run() {
        CallInfo callInfo = new CallInfo();
        callInfo.markText = markText;
        CallerInfo callerInfo = owner.callerInfo;
        PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
        PhoneNumber callerInfo2 = callerInfo.getParsedNumber();
        // Use the formatted number without spaces, or the raw number if it could not be parsed
        String phoneNumber = callerInfo2 == null ? callerInfo.number : numberUtil.format(callerInfo2,
                PhoneNumberFormat.NATIONAL).replace(" ", "");
        callInfo.phoneNumber = phoneNumber;
        RuleStore rules = SmsSessionState.obtain().getResult();
        // If there is no RuleStore result, the callback is skipped, but the stats report and
        // action 106 still run.
        if (rules != null) {
            rules.addCallback(callInfo);
        }
        TelFirewallStats.reportBlacklist((byte)1, callInfo.phoneNumber,(byte) 5);
        CallMarkWindowEx.performAction(owner, 106);
    }
}
