package blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * Text and number helpers of the SMS paths.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Non-empty and only digits. */
    public static boolean isNumeric(String s) {
        return !TextUtils.isEmpty(s) && VerificationCodeParser.isAllDigits(s);
    }

    /** Keeps the digits and a leading '+', dropping spaces, dashes and brackets. */
    public static String normalize(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The number is in the phone's contacts. */
    public static boolean isContact(String number) {
        Context context = AntiharassApplication.getContext();
        if (context == null || TextUtils.isEmpty(number)) {
            return false;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
