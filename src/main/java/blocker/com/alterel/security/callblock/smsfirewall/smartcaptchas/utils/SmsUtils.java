package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;

/**
 * SMS helpers of the verification-code path; the code and URL parsing is SmsPermissionChecker's.
 */
public final class SmsUtils {
    public static final Uri CONTENT_URI = SmsPermissionChecker.smsUri;
    public static final String[] PROJECTION = SmsPermissionChecker.projection;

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

    public static String extractUrl(String body) {
        return SmsPermissionChecker.extractUrl(body);
    }

    public static boolean isSecurityCodeMessage(String address, String body) {
        return SmsPermissionChecker.needsLabelCheck(address, body);
    }

    public static String extractSecurityCode(String address, String body) {
        return SmsPermissionChecker.extractLabel(address, body);
    }

    /** SMS can be taken from posted notifications on this system. */
    public static boolean canInterceptSms(Context context) {
        return SmsPermissionChecker.isNotificationWaySupported(context);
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
