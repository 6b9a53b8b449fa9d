// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.WCSearchHelper (proprietary, never published): input
// checks, spam category codes and names, and the stored time of the next active ping.
package com.evberia.whoscallsdk;

import android.content.Context;
import android.text.TextUtils;

import com.evberia.whoscallsdk.object.WCCategory;

import java.util.Arrays;
import java.util.Locale;

final class WCSearchHelper {
    static String wcKey;
    static String sqsId;
    static String sqsKey;

    private static final String PREFS = "whoscall_sdk";
    private static final String KEY_NEXT_ACTIVE = "next_active_time";
    // Display names of WCCategory.WCSPAM, in the same order.
    private static final String[] SPAM_NAMES = {"骚扰电话", "诈骗电话", "广告推销", "房产中介", "保险理财", "快递送餐"};

    static boolean isValidCountryCode(String countryCode) {
        return countryCode.length() == 2 && Arrays.asList(Locale.getISOCountries()).contains(countryCode);
    }

    static boolean isValidLanguage(String language) {
        return language.length() == 2
                && Arrays.asList(Locale.getISOLanguages()).contains(language.toLowerCase(Locale.US));
    }

    /**
     * Keeps the digits and a leading '+'; null when no digit is left.
     */
    static String normalizeNumber(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return null;
        }
        return number.trim().startsWith("+") ? "+" + digits : digits;
    }

    static String getCategoryCode(int category) {
        return String.valueOf(category);
    }

    static String getCategoryName(int category, Context context) {
        for (int i = 0; i < WCCategory.WCSPAM.length; i++) {
            if (WCCategory.WCSPAM[i] == category) {
                return SPAM_NAMES[i];
            }
        }
        return null;
    }

    /**
     * A SPAM entry names its category by code; that code gets its display name. Other names stay.
     */
    static String resolveSpamName(Context context, String name) {
        if (!TextUtils.isEmpty(name) && TextUtils.isDigitsOnly(name) && name.length() < 9) {
            String resolved = getCategoryName(Integer.parseInt(name), context);
            if (resolved != null) {
                return resolved;
            }
        }
        return name;
    }

    static long getNextActiveTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_NEXT_ACTIVE, 0);
    }

    static void setNextActiveTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_NEXT_ACTIVE, time).apply();
    }
}
