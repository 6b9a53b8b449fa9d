// Stands in for the outside geocoder library under the name blocker.com.phone.number.geo.coder.GeoCoder, which reads the
// installed geo data: a Chinese number's place comes from that data (PlaceDB.lookupPlace, phonedata/phonegeodata.dat.zip),
// and any other number's from libphonenumber geocoder's PhoneNumberOfflineGeocoder:
// getLocationDescription = getDescriptionForValidNumber, getGeocodeDescription = getDescriptionForNumber.
package blocker.com.phone.number.geo.coder;

import blocker.com.alterel.security.callblock.data.PlaceDB;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

public final class GeoCoder {
    private static final GeoCoder INSTANCE = new GeoCoder();
    private final PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();

    public static GeoCoder getInstance() {
        return INSTANCE;
    }

    public String getLocationDescription(PhoneNumber number, Locale locale) {
        String place = place(number);
        return place != null ? place : geocoder.getDescriptionForValidNumber(number, locale);
    }

    public String getGeocodeDescription(PhoneNumber number, Locale locale) {
        String place = place(number);
        return place != null ? place : geocoder.getDescriptionForNumber(number, locale);
    }

    private static String place(PhoneNumber number) {
        PlaceDB.NumberPlaceInfo info = number.getCountryCode() == 86 ? PlaceDB.lookupPlace(null, String.valueOf(number.getNationalNumber())) : null;
        return info == null ? null : info.location;
    }
}
