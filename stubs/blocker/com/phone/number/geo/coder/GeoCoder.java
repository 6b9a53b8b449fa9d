// Stands in for libphonenumber geocoder's PhoneNumberOfflineGeocoder under the name blocker.com.phone.number.geo.coder.GeoCoder:
// getLocationDescription = getDescriptionForValidNumber, getGeocodeDescription = getDescriptionForNumber.
package blocker.com.phone.number.geo.coder;

import blocker.com.RB.RA.RA.RO;

import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public final class GeoCoder {
    private static final GeoCoder INSTANCE = new GeoCoder();
    private final PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();

    public static GeoCoder getInstance() {
        return INSTANCE;
    }

    public String getLocationDescription(RO number, Locale locale) {
        return geocoder.getDescriptionForValidNumber(number.number, locale);
    }

    public String getGeocodeDescription(RO number, Locale locale) {
        return geocoder.getDescriptionForNumber(number.number, locale);
    }
}
