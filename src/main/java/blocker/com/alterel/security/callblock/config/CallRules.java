package blocker.com.alterel.security.callblock.config;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.lookup.CallerInfo2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Call block rule management.
 *
 * Reads and removes user-defined phone number rules for call blocking,
 * and ends the current call.
 */
public final class CallRules {

    /**
     * Resolved when the class loads, so CallBlockManager must be able to return an authority
     * before CallRules is first used.
     */
    private static final String authority = CallBlockManager.getInstance().getPhoneNumber();
    private static final Uri rulesUri = Uri.withAppendedPath(
            Uri.parse("content://" + authority), "user_rules");

    private static boolean initialized = false;
    private static Object lock = new Object();
    private static ContentProviderClient providerClient = null;

    /**
     * Runs at most once per process: the flag is set before acquiring, so a null context or a
     * failed acquire is never retried.
     */
    private static void ensureProviderClient(Context context, Uri uri) {
        synchronized (lock) {
            if (!initialized) {
                initialized = true;
                if (context != null) {
                    providerClient = context.getContentResolver()
                            .acquireContentProviderClient(uri);
                }
                if (providerClient != null) {
                    providerClient.hashCode();
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, when there is no cursor or no rows; each row maps
     * matcher_number to number and name to formatted.
     */
    public static List<CallerInfo2> queryRules(Context context) {
        Cursor cursor;
        List<CallerInfo2> results = null;

        ensureProviderClient(context, rulesUri);
        // context must be non-null here, although ensureProviderClient tolerates a null context.
        cursor = context.getContentResolver().query(rulesUri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    results = new ArrayList<>();
                    int numIdx = cursor.getColumnIndex("matcher_number");
                    int nameIdx = cursor.getColumnIndex("name");
                    while (cursor.moveToNext()) {
                        CallerInfo2 info = new CallerInfo2();
                        info.number = cursor.getString(numIdx);
                        info.formatted = cursor.getString(nameIdx);
                        results.add(info);
                    }
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return results;
    }

    public static boolean removeRule(Context context, CallerInfo2 info) {
        String e164 = null;
        // All non-digits are stripped, so "+86 10-1234" becomes "86101234"; an empty number
        // becomes null.
        String normalized = info.number;
        if (TextUtils.isEmpty(normalized)) {
            normalized = null;
        } else {
            normalized = normalized.replaceAll("[^0-9]", "");
        }

        // E.164 form, made twice: parsed with the current country code, then that E.164 text
        // parsed again with "ZZ" (unknown region) and formatted as E.164 once more
        String countryCode = CallerLocationUtil.getCurrentCountryCode().toUpperCase();
        PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
        try {
            // If either step throws, e164 stays null and only the plain digits are tried; a
            // failure in the second step also discards the first.
            String step1 = numberUtil.format(numberUtil.parse(normalized, countryCode), PhoneNumberFormat.E164);
            e164 = numberUtil.format(numberUtil.parse(step1, "ZZ"), PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            // the number could not be parsed, proceed with the plain digits
        } catch (Exception e) {
            // other failure, proceed with the plain digits
        }

        ensureProviderClient(context, rulesUri);
        ContentResolver resolver = context.getContentResolver();

        // Try normalized number first
        int deleted = resolver.delete(rulesUri, "matcher_number=?", new String[]{normalized});
        // Try the E.164 form
        if (deleted == 0 && e164 != null) {
            // Each fallback runs only while nothing has been deleted yet, so the first form that
            // removes any row ends the search.
            deleted = resolver.delete(rulesUri, "matcher_number=?", new String[]{e164});
        }
        // Try the E.164 form without '+'
        if (deleted == 0 && e164 != null) {
            deleted = resolver.delete(rulesUri, "matcher_number=?",
                    new String[]{e164.replace("+", "")});
        }
        // Try the E.164 form again
        if (deleted == 0 && e164 != null) {
            deleted = resolver.delete(rulesUri, "matcher_number=?", new String[]{e164});
        }
        // True when any attempt removed at least one row.
        return deleted != 0;
    }

    /**
     * Ends the current call via reflection on the telephony service.
     *
     * Gets the ITelephony interface, calls endCall().
     */
    public static boolean endCall(Context context) {
        // Any failure, including a missing hidden method or a permission error, is caught and
        // returns false.
        boolean result = false;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // getITelephony is looked up on the manager's runtime class and made accessible before
            // it is invoked.
            Method getServiceMethod = Class.forName(tm.getClass().getName())
                    .getDeclaredMethod("getITelephony");
            getServiceMethod.setAccessible(true);
            Object telephonyService = getServiceMethod.invoke(tm);
            // endCall is found with getDeclaredMethod on the service's runtime class, so only a
            // method declared on that class is used.
            Class<?> telephonyClass = Class.forName(telephonyService.getClass().getName());
            Method endCallMethod = telephonyClass.getDeclaredMethod("endCall");
            endCallMethod.invoke(telephonyService);
            result = true;
        } catch (Exception e) {
            // Will return false
        }
        return result;
    }
}
