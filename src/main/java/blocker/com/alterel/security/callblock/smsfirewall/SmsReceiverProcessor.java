/*
 * Turns an SMS broadcast intent into one CustomMessage and posts it to SmsInterceptHandler, which
 * handles it on that handler's looper. When the cloud feature is off, nothing is done. On a
 * supported device the message is first checked synchronously on the calling thread and the result
 * is attached. A harmful verdict then asks the caller, through the delegate, to abort the
 * broadcast before the handoff.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.mode.CustomMessage;
import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.DeviceUtil;
import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.SmsUtils;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.MsgCheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsInterceptMessage;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsIntercepter;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;

import java.util.Date;

public class SmsReceiverProcessor {

    /**
     * Lets the broadcast receiver decide how to stop the SMS from reaching other receivers.
     */
    public interface AbortBroadcastDelegate{
        public void onAbortRequested();
    }

    private SmsInterceptHandler handler;
    private final static String simpleName = SmsReceiverProcessor.class.getSimpleName();

    public SmsReceiverProcessor(SmsInterceptHandler handler){
        this.handler = handler;
    }

    public void processReceivedSms(Intent intent, AbortBroadcastDelegate delegate) {
        if (!SmsIntercepter.isCloudFeatureEnabled()) {
            return;
        }

        AntiharassConfig.setSmsReceived(true);

        if (DebugMode.enabled)
            Log.i(simpleName, "SMS onReceiveSms");

        SmsMessage[] msgs = SmsUtils.getSmsMessagesFromIntent(intent);

        if ((msgs != null) && (msgs.length >= 1)) {
            StringBuilder bodyText = new StringBuilder();
            String strAddress = "";
            long timestamp = 0;
            // Parts of a multi-part SMS are joined in order. Address and timestamp come from the
            // last part that did not throw, and a part that throws adds nothing.
            for (SmsMessage msg : msgs) {
                try {
                    bodyText.append(msg.getDisplayMessageBody());
                    strAddress = msg.getDisplayOriginatingAddress();
                    timestamp = msg.getTimestampMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String strBody = bodyText.toString();

            // Nothing is posted when no part gave a sender or any text.
            if (TextUtils.isEmpty(strAddress) || TextUtils.isEmpty(strBody)) {
                return;
            }

            CustomMessage smsMessage = new CustomMessage();
            smsMessage.setPhoneNumber(strAddress);
            smsMessage.setBody(strBody);
            smsMessage.setSdkVersion(Build.VERSION.SDK_INT);
            // A timestamp of 0 would remain only if every part failed, but then the body is empty
            // and the method has already returned.
            smsMessage.setTime(new Date(timestamp));

            // Check the message and attach the result for the handler.
            if (DeviceUtil.isSupportedDevice()) {
                MsgCheckResult pResult = SmsIntercepter.getInstance().checkMsgResult(new SmsInterceptMessage(strAddress, strBody));
                smsMessage.setResult(pResult);
                boolean isPhish = !SmsIntercepter.isPassResult(pResult.code);

                if (isPhish && delegate != null){
                    delegate.onAbortRequested();

                }
            }

            // obtainMessage takes a pooled Message bound to this handler, and sendMessage queues
            // it so the handling happens on the handler's looper.
            Message message = handler.obtainMessage();
            message.obj = smsMessage;
            handler.sendMessage(message);

            if (DebugMode.enabled) {
                Log.i(simpleName, "SmsBroadcastReceiver：time：" + timestamp + " body：" + strBody);
            }
        }
    }

}
