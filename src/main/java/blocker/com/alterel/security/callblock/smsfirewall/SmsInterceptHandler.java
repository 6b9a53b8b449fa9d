/*
 * Runs on a given looper and takes each CustomMessage posted by the receiver processor. It drops a
 * repeat of the same sender and body while a five-second window is closed, and otherwise decides
 * from the attached check result whether the message is harmful. Harmful messages are only
 * reported here on API levels below 18. Messages that pass go on to the security code path, which,
 * when the feature switches allow it, pulls a code out of the body and shows it in a toast. The
 * last address, the last body and the canHandle flag are the state shared between these steps.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.mode.CustomMessage;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.MsgCheckResult;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.SmsIntercepter;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils.CompanyNameUtil;
import blocker.com.alterel.security.callblock.smsfirewall.ui.SecurityCodeToast;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;

/**
 * Handles received SMS messages on the given looper.
 */
public class SmsInterceptHandler extends Handler{

    private final static String simpleName = SmsInterceptHandler.class.getSimpleName();
    private Context context;
    private String lastPhoneNumber;
    private String lastSmsBody;
    /**
     * True means open. throttle closes it, and a delayed post on this handler reopens it five
     * seconds later.
     */
    boolean canHandle = true;

    public SmsInterceptHandler(Looper looper, Context context){
        super(looper);
        this.context = context;
    }

    public boolean isSecurityCodeEnabled(){
        boolean mEnabled = false;

        // The SMS firewall and anti-harassment switches must both be on, and then the security
        // code switch, before this returns true.
        if (!AntiharassConfig.isSmsFirewallEnabled() || !AntiharassConfig.isAntiharassEnabled()) {

        } else if (!AntiharassConfig.getSecurityCodeSwitch()) {
            if (DebugMode.enabled)
                Log.i(simpleName, "SMS onReceive !callBlocker.getSecurityCodeSwitch()");
        } else {
            mEnabled = true;
        }

        return mEnabled;
    }

    @Override
    public void handleMessage(Message msg) {
        // Get the message from the data, intercept and show toast if needed.
        CustomMessage smsMessage = (CustomMessage) msg.obj;
        String strAddress = smsMessage.getPhoneNumber();
        String strBody = smsMessage.getBody();
        MsgCheckResult msgCheckResult = smsMessage.getResult();
        int sdkVersion = smsMessage.getSdkVersion();
        boolean isNewMessage = isNewMessage(strAddress, strBody);

          if (isNewMessage) {
              lastPhoneNumber = strAddress;
              lastSmsBody = strBody;

              if (DebugMode.enabled) {
                  Log.i(simpleName, "phoneNumber: " + strAddress + " smsbody: " + strBody);
              }
              // It is a new message that is passed into to us, proceed.
              throttle();
              boolean intercept = interceptIfNeeded(strAddress, strBody,
                                                    sdkVersion, msgCheckResult);

              if (!intercept) {
                  handleSms(strAddress, strBody);
              }
          }
    }

    private synchronized boolean interceptIfNeeded(String strAddress, String strBody, int sdkVersion, MsgCheckResult result) {
        boolean intercept = false;

        // A null result means no intercept decision, and the message goes on to handleSms; the
        // receiver only attaches a result on supported devices.
        if (SmsIntercepter.isCloudFeatureEnabled() && result != null) {
            boolean isHarmful = !SmsIntercepter.isPassResult(result.code);
            intercept = isHarmful;

            // Below API level 18 the intercepted message is reported here.
            if ((sdkVersion < 18) && isHarmful) {
                reportIntercept(strAddress, strBody, result);
            }
        }

        return intercept;
    }

    private void reportIntercept(String strAddress, String strBody, MsgCheckResult result) {
        // Slot and timestamp are unknown here, so -1 is passed for both; library type 4 makes the
        // reporter use flag 2.
        SmsInterceptReporter.handleIntercept(this.context, strAddress, strBody, -1, -1, 4, result);
    }

    private void throttle(){
        // Only a call while open schedules a reopen; a call while already closed leaves the
        // pending timer alone, so the window is not extended.
        if (canHandle) {
            canHandle = false;
            postDelayed(new Runnable() {
                @Override public void run() {
                    canHandle = true;
                }
            }, 5000);
        }
    }

    private void handleSms(String address, String body) {
        if (!isSecurityCodeEnabled()) {
            return;
        }

        if (SmsPermissionChecker.needsLabelCheck(address, body)) {
            lastPhoneNumber = address;
            lastSmsBody = body;

            // An empty code means there is nothing to show, so the throttle below is not applied.
            String code = SmsPermissionChecker.extractLabel(address, body);
            if (!TextUtils.isEmpty(code)) {
                String company = CompanyNameUtil.getCompanyName(body, address);
                String desc = VerificationCodeParser.findCodeKeyword(context, body, code);
                showSecurityToast(code, company, desc);
                // Ignore the same message for the next 5 seconds.
                throttle();
            }
        }
    }

    /**
     * A message is new while the window is open, or when either the sender or the body differs
     * from the last one. The last values are always set before the window first closes, so they
     * are not null when compared.
     */
    private boolean isNewMessage(String strAddress, String strBody) {

        return (canHandle ||
            !lastPhoneNumber.equals(strAddress) ||
            !lastSmsBody.equals(strBody));
    }

    private void showSecurityToast(String code, String company, String desc) {
        SecurityCodeToast.getInstance().showCode(code, company, desc, 0);
    }
}
