package blocker.com.alterel.security.callblock.smsfirewall.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SMS provider access and permission checks, and the verification-code and URL helpers that the
 * SMS firewall reads from a message body.
 */
public final class SmsPermissionChecker {

    /** Inbox row count seen by the last content-observer pass. */
    public static int lastCount = 0;

    public static final Uri smsUri = Uri.parse("content://sms");
    public static final Uri inboxUri = Uri.parse("content://sms/inbox");
    public static final String[] projection = new String[]{"_id", "address", "body", "date", "type"};
    public static final String[] inboxProjection = new String[]{"_id", "address", "body", "date", "read"};

    private static final Uri mmsUri = Uri.parse("content://mms");

    private static final Pattern URL_PATTERN = Pattern.compile(
            "((https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+)"
                    + "|([A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.(com|cn|net|org|cc|me|info|top|xyz|vip|wang|co)(/[A-Za-z0-9\\-._~:/?#@!$&'()*+,;=%]*)?)");

    private SmsPermissionChecker() {
    }

    private static boolean isGranted(Context context, String permission) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** READ_SMS is granted. */
    public static boolean hasReadSmsPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_SMS);
    }

    /** Reading and receiving SMS are both granted (the verification-code helper needs both). */
    public static boolean isSmsPermissionGranted(Context context) {
        return hasReadSmsPermission(context) && isGranted(context, Manifest.permission.RECEIVE_SMS);
    }

    /**
     * SMS can reach the firewall through posted notifications, which needs the
     * notification-listener API (Jelly Bean MR2).
     */
    public static boolean isNotificationWaySupported(Context context) {
        return context != null && !SdkVersion.isPreJellyBeanMr2();
    }

    /** Permission granted and the inbox answers a query (some ROMs return null when denied). */
    public static boolean isSmsReadAllowed(Activity activity) {
        return hasReadSmsPermission(activity) && canQuery(activity, inboxUri);
    }

    public static boolean isMmsReadAllowed(Activity activity) {
        return hasReadSmsPermission(activity) && canQuery(activity, mmsUri);
    }

    private static boolean canQuery(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
            return cursor != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The body names a verification code (Chinese keyword or "code") and holds one. */
    public static boolean needsLabelCheck(String number, String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        if (!VerificationCodeParser.containsCodeKeyword(body)
                && !VerificationCodeParser.containsCodeWord(body)) {
            return false;
        }
        return !TextUtils.isEmpty(extractLabel(number, body));
    }

    /** The verification code in the body, or "" when there is none. */
    public static String extractLabel(String number, String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        if (VerificationCodeParser.containsChineseText(body)) {
            return VerificationCodeParser.extractCode(body);
        }
        return VerificationCodeParser.extractNumericCode(body);
    }

    /**
     * The verification code of a message that names one, else "" (host command 7217309).
     */
    public static String getSecurityCode(String number, String body) {
        if (!needsLabelCheck(number, body)) {
            return "";
        }
        return extractLabel(number, body);
    }

    /** First link in the text, or "" when there is none. */
    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher m = URL_PATTERN.matcher(text);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    /** Adds the http scheme when the link has none and drops trailing punctuation. */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String u = url.trim();
        while (u.length() > 0 && ".,;:!?)]'".indexOf(u.charAt(u.length() - 1)) >= 0) {
            u = u.substring(0, u.length() - 1);
        }
        String lower = u.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            u = "http://" + u;
        }
        return u;
    }
}
