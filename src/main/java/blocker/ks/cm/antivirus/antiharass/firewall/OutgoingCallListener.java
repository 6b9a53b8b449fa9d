/*
 * Tracks call progress from outgoing-call and phone-state broadcasts. It keeps the dialed number
 * and a session counter in CallBlockManager static fields and reports missed and blocked calls to
 * its notifier.
 */
package blocker.ks.cm.antivirus.antiharass.firewall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.listener.StringNotifier;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.IntentChecker;

public class OutgoingCallListener extends BroadcastReceiver {
    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that fail IntentChecker.hasSecurityExtra are ignored.
        if (intent == null || !IntentChecker.hasSecurityExtra(intent)) return;
        // getResultData holds the number as left by earlier receivers of the ordered outgoing-call
        // broadcast. EXTRA_PHONE_NUMBER is used only when it is empty.
        String number = this.getResultData();
        final String state = intent.getStringExtra("state");
        String action = intent.getAction();
        if (TextUtils.isEmpty(number)) {
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("OutgoingCallListener", "number = " + number
                        + ",state = " + state + ",action = " + action);
            }
        }
        if (TextUtils.isEmpty(action)) return;
        if(AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("OutgoingCallListener", "onReceive " +number);
        }
        StringNotifier mStringNotifier = CallBlockManager.getInstance(context).getNotifier();
        // sessionCount is 1 after ringing, 2 after off-hook and 0 after idle. Off-hook with a
        // count of 0 means no ringing or off-hook was seen since the last idle.
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            CallBlockManager.currentNumber = number;
        } else if (action.equals(ACTION_PHONE_STATE)) {
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                mStringNotifier.notifyMissed(number);
                CallBlockManager.sessionCount = 0;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                if (CallBlockManager.sessionCount == 0) {
                    Bundle bundle = intent.getExtras();
                    // Uses the incoming number if present, otherwise the stored dialed number.
                    // notifyBlocked fires only while the manager reports blocking or allowed.
                    String phoneNumber = bundle.getString("incoming_number");
                    if (phoneNumber == null || phoneNumber.isEmpty()) {
                        phoneNumber = CallBlockManager.currentNumber;
                    }
                    if (CallBlockManager.getInstance().isBlocking() || CallBlockManager.getInstance().isAllowed()) {
                        mStringNotifier.notifyBlocked(phoneNumber);
                    }

                }
                CallBlockManager.sessionCount = 2;
            } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                CallBlockManager.sessionCount = 1;
            }

            // Cleared after every phone-state broadcast, so a dialed number is available only
            // until the next one.
            CallBlockManager.currentNumber = null;
        }
    }
}
