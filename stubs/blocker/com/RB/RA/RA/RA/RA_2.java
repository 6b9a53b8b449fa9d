// Stands in for libphonenumber geocoder's PhoneNumberOfflineGeocoder under the obfuscated name blocker.com.RB.RA.RA.RA.RA_2:
// RA() = getInstance, RA(RP, Locale) = getDescriptionForValidNumber, RB(RP, Locale) = getDescriptionForNumber.
package blocker.com.RB.RA.RA.RA;

import blocker.com.RB.RA.RA.RP;

import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public final class RA_2 {
    private static final RA_2 INSTANCE = new RA_2();
    private final PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();

    public static RA_2 RA() {
        return INSTANCE;
    }

    public String RA(RP number, Locale locale) {
        return geocoder.getDescriptionForValidNumber(number.number, locale);
    }

    public String RB(RP number, Locale locale) {
        return geocoder.getDescriptionForNumber(number.number, locale);
    }
}
