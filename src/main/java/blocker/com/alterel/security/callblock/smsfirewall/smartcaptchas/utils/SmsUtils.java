package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

/**
 * SMS helpers of the verification-code path.
 */
public final class SmsUtils {

    private SmsUtils() {
    }

    /** The PDUs of an SMS_RECEIVED broadcast, or null when it carries none. */
    public static SmsMessage[] getSmsMessagesFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return Telephony.Sms.Intents.getMessagesFromIntent(intent);
        } catch (Exception e) {
            return null;
        }
    }

    /** This package is the default SMS app. */
    public static boolean isDefaultSmsApp(Context context) {
        if (context == null) {
            return false;
        }
        String pkg = Telephony.Sms.getDefaultSmsPackage(context);
        return !TextUtils.isEmpty(pkg) && pkg.equals(context.getPackageName());
    }
}
