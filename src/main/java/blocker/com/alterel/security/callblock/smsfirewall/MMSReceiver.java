/*
 * Handles incoming MMS broadcasts, but only while message blocking is on. It first records in
 * AntiharassSettings that MMS permission was requested, which SmsInsertObserver checks before it
 * reads MMS parts. It then parses the intent's "data" bytes as a PDU. For a notification that has
 * a sender, it leaves that sender and the current time in MmsPartQuery's static fields.
 * SmsInsertObserver picks them up from there once the message text lands in the parts table.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduParser;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.util.MmsPartQuery;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

public class MMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GenericPdu configMessage;
        if (MessageChecker.isBlockEnabled()) {
            AntiharassSettings.markMmsPermissionRequested();
            byte[] rawData = intent.getByteArrayExtra("data");
            if (rawData != null && (configMessage = new PduParser(rawData, false).parse()) != null) {
                switch (configMessage.getMessageType()) {
                    // Type 130 is the only type the code handles, reading it as a NotificationInd;
                    // every other type returns without touching any state.
                    case 130:
                        // remember the sender and arrival time until the MMS part shows up
                        if (((NotificationInd)configMessage).getFrom() != null) {
                            MmsPartQuery.lastData = ((NotificationInd)configMessage).getFrom().getString();
                            MmsPartQuery.lastTimestamp = System.currentTimeMillis();
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
