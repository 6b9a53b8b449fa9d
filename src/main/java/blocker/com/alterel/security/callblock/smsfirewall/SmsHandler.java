/*
 * Receives SmsMessage objects posted by the SMS and MMS observers, each already labelled with a
 * CheckResult, and processes them on its looper thread. A 5-second throttle drops an identical
 * number and body repeated within that window. checkAndReport may save the message as a record.
 * When checkAndReport returns false and a chain of settings and SmsPermissionChecker tests all
 * pass, the handler extracts a sender label. It then asks CheatSmsWindow to show that label
 * together with any code keyword VerificationCodeParser finds in the body.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.check.CheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsMessage;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.com.alterel.security.callblock.smsfirewall.ui.CheatSmsWindow;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

public class SmsHandler extends Handler {
    private static final String TAG = SmsHandler.class.getSimpleName();
    private Context context;
    private String lastBody;
    private String lastNumber;
    /**
     * Starts true, so the first message skips the duplicate test and never calls equals on the
     * still-null lastNumber and lastBody.
     */
    boolean ready = true;

    public SmsHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        SmsMessage m = (SmsMessage) msg.obj;
        String number = m.getNumber();
        String body = m.getContent();
        CheckResult checkResult = m.getLabel();
        int dc = m.getType();
        // the same message arriving again within the throttle window is ignored
        if (!this.ready && this.lastNumber.equals(number) && this.lastBody.equals(body)) {
            return;
        }
        this.lastNumber = number;
        this.lastBody = body;
        startThrottle();
        boolean sms = checkAndReport(number, body, dc, checkResult);
        if (!sms && AntiharassSettings.isSmsFirewallEnabled() && AntiharassSettings.isSmsFirewallChannelId() && AntiharassSettings.isSecurityCodeSwitchInSetting() && SmsPermissionChecker.needsLabelCheck(number, body)) {
            this.lastNumber = number;
            this.lastBody = body;
            String senderLabel = SmsPermissionChecker.extractLabel(number, body);
            if (!TextUtils.isEmpty(senderLabel)) {
                String codes = VerificationCodeParser.findCodeKeyword(this.context, body, senderLabel);
                CheatSmsWindow.getInstance().requestShow(senderLabel, codes);
                startThrottle();
            }
        }
    }

    /**
     * Returns true only when blocking is on, a result exists and its code is not an intercept
     * type. Such messages are also saved with type 4, with -1 for both id and time, when their
     * type value is below 18. A true result skips the label window in handleMessage.
     */
    private synchronized boolean checkAndReport(String temp_number, String temp_body, int temp_dc, CheckResult checkResult) {
        boolean bFamilyCode = false;
        if (MessageChecker.isBlockEnabled() && checkResult != null) {
            if (!MessageChecker.isInterceptType(checkResult.code)) {
                bFamilyCode = true;
            }
            if (temp_dc < 18 && bFamilyCode) {
                SmsRecordSaver.addToDb(this.context, temp_number, temp_body, -1, -1, 4, checkResult);
            }
        }
        return bFamilyCode;
    }

    /**
     * Schedules a single reset of ready after 5000 ms. While that reset is pending, further calls
     * do nothing, so later messages do not extend the window.
     */
    private void startThrottle() {
        if (this.ready) {
            this.ready = false;
            postDelayed(new Runnable() {
                public final void run() {
                    SmsHandler.this.ready = true;
                }
            }, 5000);
        }
    }
}
