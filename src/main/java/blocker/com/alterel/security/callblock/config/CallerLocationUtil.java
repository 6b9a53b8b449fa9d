/*
 * Resolves caller names and place descriptions for a CallerInfo and reads the device's country and
 * locale settings. Names come from the mark that NumberLookup returns. Locations come from the
 * GeoCoder singleton, localized by getCurrentLocale: numbers that normalize to 11 characters
 * starting with 171 use its location description, and all others use its geocode description.
 * resolveLocation chains both lookups and writes the results back into the CallerInfo. The country
 * helpers fall back to the default Locale when the device reports nothing, and two helpers parse
 * comma-separated entries from a string-array resource.
 */
package blocker.com.alterel.security.callblock.config;

import android.content.Context;
import android.text.TextUtils;

import blocker.com.phone.number.geo.coder.GeoCoder;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.lookup.NumberLookup;
import blocker.com.alterel.security.callblock.lookup.NumberPlaceInfo;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public final class CallerLocationUtil {
    /**
     * Requires a parsable number and looks it up by its raw number string. It returns the lookup's
     * mark, or null when there is no match or the mark is empty; isSearchDone is copied only when
     * a mark is found.
     */
    public static String lookupCallerName(CallerInfo record) {
        String lastResult;

        if (record == null || record.parseNumber() == null) {
            lastResult = null;
        } else {
            NumberPlaceInfo numberPlaceInfo = NumberLookup.lookupNumber(record.getCountryCode(), "" + record.number);
            lastResult = null;
            if (numberPlaceInfo != null) {
                lastResult = null;
                if (!TextUtils.isEmpty(numberPlaceInfo.mark)) {
                    lastResult = numberPlaceInfo.mark;
                    record.isSearchDone = numberPlaceInfo.provinceCityLib;
                }
            }
        }

        return lastResult;
    }

    public static String lookupLocation(CallerInfo record) {
        String lastResult;

        if (record == null || record.parseNumber() == null) {
            lastResult = null;
        } else {
            Locale currentLocale = getCurrentLocale();
            try {
                // Any Throwable from the geocoder is printed and turns the result into null
                // instead of propagating.
                lastResult = is171Number(record.number) ? GeoCoder.getInstance().getLocationDescription(record.parseNumber(), currentLocale) : GeoCoder.getInstance().getGeocodeDescription(record.parseNumber(), currentLocale);
            } catch (Throwable th) {
                th.printStackTrace();
                lastResult = null;
            }
        }

        return lastResult;
    }
    /**
     * After normalization, a value such as 17123456789 (11 characters, prefix 171) returns true,
     * while 1712345678 (10 characters) returns false.
     */
    private static boolean is171Number(String number) {
        String normalizeNumber = VerificationCodeParser.normalizeNumber(number);
        if (normalizeNumber.startsWith("171") && normalizeNumber.length() == 11) {
            return true;
        }
        return false;
    }

    /**
     * A location already stored on the CallerInfo is returned without any lookup. Otherwise a mark
     * from NumberLookup, keyed by the national number, is stored as the yellow-page name and flags
     * the caller as spam.
     */
    public static String resolveLocation(CallerInfo callerInfo) {
        String lastResult;

        if (callerInfo == null || callerInfo.parseNumber() == null) {
            lastResult = null;
        } else if (!TextUtils.isEmpty(callerInfo.location)) {
            lastResult = callerInfo.location;
        } else {
            Locale currentLocale = getCurrentLocale();
            NumberPlaceInfo numberPlaceInfo = NumberLookup.lookupNumber(callerInfo.getCountryCode(), "" + callerInfo.parseNumber().getNationalNumber());
            if (numberPlaceInfo != null && !TextUtils.isEmpty(numberPlaceInfo.mark)) {
                callerInfo.yellowPageName = numberPlaceInfo.mark;
                lastResult = numberPlaceInfo.mark;
                callerInfo.isSpamFlagged = true;
                callerInfo.isSearchDone = numberPlaceInfo.provinceCityLib;
            } else {
                lastResult = null;
            }
            // A geocoder result replaces the mark as the return value, so the mark is returned
            // only when geocoding throws.
            try {
                lastResult = is171Number(callerInfo.number) ? GeoCoder.getInstance().getLocationDescription(callerInfo.parseNumber(), currentLocale) : GeoCoder.getInstance().getGeocodeDescription(callerInfo.parseNumber(), currentLocale);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        return lastResult;
    }


    /**
     * Returns field 0 of the first entry whose trimmed field 1 matches the current country code,
     * ignoring case. It returns null when no entry matches, and "" when anything throws, for
     * example an entry without a comma.
     */
    public static String getLocalCountryName(Context context) {
        String countryCode = getCurrentCountryCode();

        try {
            for (String next : context.getResources().getStringArray(R.array.a)) {
                String[] split = next.split(",");
                if (split[1].trim().equalsIgnoreCase(countryCode)) {
                    return split[0];
                }
            }

            return null;
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * "cn" is returned when no entry's trimmed field 0 equals the trimmed search string, or when
     * anything throws, including a null search string.
     */
    public static String getLanguageForCountry(Context context, String searchString) {
        String language = "cn";
        try {
            String[] stringArray = context.getResources().getStringArray(R.array.a);
            ArrayList candidates = new ArrayList();
            for (String next : stringArray) {
                String[] split = next.split(",");
                if (split[0].trim().equals(searchString.trim())) {
                    candidates.add(split[1]);
                }
            }

            if (candidates.size() > 0) {
                if (candidates.size() == 1) {
                    language = (String) candidates.get(0);
                } else {
                    String upperCase = getCurrentCountryCode().toUpperCase();
                    String preferred = null;

                    // Keeps the candidate equal to the current country code and otherwise stays
                    // null. For candidates [US, CA] with current code CA: US yields null, then CA
                    // yields CA. With current code GB, preferred stays null and the first
                    // candidate, US, is used.
                    Iterator iterator = candidates.iterator();
                    while (iterator.hasNext()) {
                        String candidate = (String) iterator.next();
                        if (!candidate.equals(upperCase)) {
                            candidate = preferred;
                        }
                        preferred = candidate;
                    }
                    language = preferred == null ? (String) candidates.get(0) : preferred;
                }
            }
        } catch (Throwable th) {
        }

        return language;
    }

    public static String getCurrentCountryCode() {
        // Locale.US keeps upper-casing independent of the device language, so letters such as i
        // are not mapped by locale-specific rules.
        String countryIso = DeviceUtils.getCountryIso(AntiharassApplication.getContext()).toUpperCase(Locale.US);

        return TextUtils.isEmpty(countryIso) ? Locale.getDefault().getCountry() : countryIso;
    }

    public static String getSimCountryCode() {
        String simCountry;

        // With two or more ISO entries the second one is used, with one entry the first, and with
        // none the default Locale's country.
        List<String> countryIsoList = DeviceUtils.getCountryIsoList(AntiharassApplication.getContext());
        if (countryIsoList == null || countryIsoList.size() <= 0) {
            simCountry = null;
        } else if (countryIsoList.size() > 1) {
            simCountry = countryIsoList.get(1).toUpperCase(Locale.US);
        } else {
            String countryIso = countryIsoList.get(0).toUpperCase(Locale.US);
            simCountry = countryIso;
        }

        return TextUtils.isEmpty(simCountry) ? Locale.getDefault().getCountry() : simCountry;
    }
    /**
     * Splits the configured locale code on underscores: zh_CN becomes Locale("zh", "CN") and en
     * becomes Locale("en", ""). An empty code or a parsing error gives the default Locale.
     */
    private static Locale getCurrentLocale() {
        Locale locale;
        String localeCode = MiscUtils.getLocaleCode();
        if (!TextUtils.isEmpty(localeCode)) {
            try {
                StringTokenizer stringTokenizer = new StringTokenizer(localeCode, "_");
                String lanauage = stringTokenizer.hasMoreTokens() ? (String) stringTokenizer.nextElement() : "";
                String country = stringTokenizer.hasMoreTokens() ? (String) stringTokenizer.nextElement() : "";
                locale = new Locale(lanauage, country);
            } catch (Exception e) {
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }

		return locale;
    }
}
