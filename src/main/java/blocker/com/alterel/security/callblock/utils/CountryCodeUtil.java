/*
 * Finds place names, locale-aware geographic descriptions and country codes for phone numbers.
 * Place names come from the local PlaceDB, and descriptions from libphonenumber's offline geocoder
 * in the locale built by getLocale. Country-code lookups scan a resource string array whose
 * entries split on commas into a code and a country ISO. The device ISO comes from DeviceUtils,
 * with the default locale's country as fallback, and it chooses between several ISOs that share
 * one code.
 */
package blocker.com.alterel.security.callblock.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.data.PlaceDB;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class CountryCodeUtil {
    public static String getPlaceName(CallerInfo callerInfo) {

        if (callerInfo != null && callerInfo.parseNumber() != null) {
            // PlaceDB is searched with the raw number and the national number's digits as a
            // string; a null or empty location gives null.
            PlaceDB.NumberPlaceInfo numberPlaceInfo = PlaceDB.lookupPlace(callerInfo.number, "" + callerInfo.parseNumber().getNationalNumber());
            if (numberPlaceInfo != null) {
                if (!TextUtils.isEmpty(numberPlaceInfo.location)) {
                    return numberPlaceInfo.location;
                }

            }
        }
        return null;
    }

    public static String getPlaceNameForNumber(String number) {
        return number != null ? getPlaceName(CallerInfo.builder().setNumber(number).build()) : null;
    }

    private static boolean is171Number(String rawNumber) {
        rawNumber = VerificationCodeParser.normalizeNumber(rawNumber);
        // The number is normalized first; a match needs the "171" prefix and exactly 11
        // characters.
        return rawNumber.startsWith("171") && rawNumber.length() == 11;
    }

    public static String getLocationInfo(CallerInfo info) {
        String location = null;
        if (info != null && info.parseNumber() != null) {
            Locale myLocale = getLocale();
            try {
                if (is171Number(info.number)) {
                    // getDescriptionForValidNumber skips libphonenumber's validity check, while
                    // getDescriptionForNumber returns an empty string for a number it finds
                    // invalid.
                    String l  = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForValidNumber(info.parseNumber(), myLocale);
                    location = l;
                } else {
                    String l  = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(info.parseNumber(), myLocale);
                    location = l;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
        return location;
    }

    public static String getLocationFromLocal(Context context, CallerInfo info) {
        String location = null;
        if (info != null && info.parseNumber() != null) {
            // A location already set on the CallerInfo is returned as is, without any lookup.
            if (!TextUtils.isEmpty(info.location)) {
                return info.location;
            }
            Locale myLocale = getLocale();
            PlaceDB.NumberPlaceInfo numberPlaceInfo = PlaceDB.lookupPlace(info.number, "" + info.parseNumber().getNationalNumber());
            if (numberPlaceInfo != null) {
                if (!TextUtils.isEmpty(numberPlaceInfo.location)) {
                    // A PlaceDB hit is recorded on info as areaName and placeFromLocalDb, even
                    // though the return value may be replaced below.
                    info.areaName = numberPlaceInfo.location;
                    location = numberPlaceInfo.location;
                    info.placeFromLocalDb = true;
                }
            }
            try {
                // When the geocoder call succeeds, its description replaces the PlaceDB location
                // as the return value, even if it is empty. The PlaceDB result survives only when
                // a Throwable is caught.
                if (is171Number(info.number)) {
                    String l  = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForValidNumber(info.parseNumber(), myLocale);
                    location = l;
                } else {
                    String l  = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(info.parseNumber(), myLocale);
                    location = l;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (DebugMode.enabled) {
                DebugMode.log("CountryCodeUtil", "get location info from local is " + location);
            }
        }
        return location;
    }

    public static String getMyCountryCode(Context context) {
        String countryCode = null;
        String country_iso = getMyCountryIso();

        try {

            String[] numCodeRsStrings = context.getResources()
                    .getStringArray(R.array.a);
            for (int i = 0; i < numCodeRsStrings.length; i++) {
                // Each entry is split on commas, and the first field is returned when the trimmed
                // second field equals the device ISO ignoring case; an entry "86,CN" gives "86"
                // for ISO CN. No match leaves null. Any error, such as an entry without a comma,
                // returns "".
                String[] sItems = numCodeRsStrings[i].split(",");
                if (sItems[1].trim().equalsIgnoreCase(country_iso)) {
                    countryCode = sItems[0];
                    break;
                }
            }
            if (DebugMode.enabled) {
                DebugMode.log("CountryCodeUtil","My phone country code " + countryCode);
            }
        } catch (Throwable ignore) {
            countryCode = "";
        }

        return countryCode;
    }

    public static String getCountryCodeForName(Context context, String country) {

        try {
            String country_iso = null;
            String[] numCodeRsStrings = context.getResources()
                    .getStringArray(R.array.a);
            ArrayList<String> sCountryAry = new ArrayList<String>();
            for (int i = 0; i < numCodeRsStrings.length; i++) {
                String[] sItems = numCodeRsStrings[i].split(",");
                // Collects the second field of every entry whose trimmed first field equals the
                // trimmed code. With entries "1,US" and "1,CA" and code "1", there are two
                // matches, so the device ISO decides: a CA device gets "CA", and otherwise the
                // first match is used. A single match is returned directly.
                if (sItems[0].trim().equals(country.trim())) {
                    sCountryAry.add(sItems[1]);
                }
            }
            if (sCountryAry.size() > 0) {
                if (sCountryAry.size() == 1) {
                    return sCountryAry.get(0);
                } else {
                    String myCodeIso = getMyCountryIso().toUpperCase();
                    for (String iso : sCountryAry) {
                        if (iso.equals(myCodeIso)) {
                            country_iso = iso;
                        }
                    }
                    if (country_iso == null) {
                        return sCountryAry.get(0);
                    }
                }
            } else {
                // No matching entry, and any failure below, returns "cn".
                return "cn";
            }
            return country_iso;
        } catch (Throwable ignore) {

        }
        return "cn";
    }

    public static String getMyCountryIso() {
        // The ISO is uppercased with the default locale; an empty result falls back to the default
        // locale's country.
        String ret = DeviceUtils.getCountryIso(AntiharassApplication.getContext()).toUpperCase(Locale.getDefault());
        if (DebugMode.enabled) {
            DebugMode.log("CountryCodeUtil", "My Country ISO " + ret);
        }
        if (TextUtils.isEmpty(ret)) {
            ret = Locale.getDefault().getCountry();
        }
        return ret;
    }

    public static String getSecondaryCountryIso() {
        String ret = null;
        List<String> countryList = DeviceUtils.getCountryIsoList(AntiharassApplication.getContext());
        if (countryList!= null && countryList.size() > 0) {
            // With two or more ISOs the second is used, and with one the first. None, or an empty
            // value, falls back to the default locale's country.
            if (countryList.size() > 1) {
                ret = countryList.get(1).toUpperCase(Locale.getDefault());
            } else {
                ret = countryList.get(0).toUpperCase(Locale.getDefault());
            }
        }
        if (DebugMode.enabled) {
            DebugMode.log("CountryCodeUtil", "try get secondary Country ISO " + ret);
        }
        if (TextUtils.isEmpty(ret)) {
            ret = Locale.getDefault().getCountry();
        }
        return ret;
    }

    public static Locale getLocale() {
        String systemLocale = Commons.getLocale();
        Locale myLocale = null;

        if (!TextUtils.isEmpty(systemLocale)) {
            try {

                // The locale string splits on "_": "en_US" gives Locale("en", "US") and "fr" gives
                // Locale("fr", ""). An empty string or a failure uses Locale.getDefault().
                StringTokenizer st = new StringTokenizer(systemLocale, "_");
                String language = "";
                String country = "";
                if (st.hasMoreTokens()) {

                    language = (String) st.nextElement();
                }
                if (st.hasMoreTokens()) {

                    country = (String) st.nextElement();
                }
                myLocale = new Locale(language, country);

            } catch (Exception e) {
                myLocale = Locale.getDefault();
            }
        } else {
            myLocale = Locale.getDefault();
        }

        return myLocale;
    }
}
