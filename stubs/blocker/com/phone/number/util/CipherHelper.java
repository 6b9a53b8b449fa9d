// Stands in for libphonenumber's PhoneNumberUtil under the name blocker.com.phone.number.util.CipherHelper:
// parse, compare = isNumberMatch, format = getNationalSignificantNumber,
// getCountryCodeLength = getLengthOfGeographicalAreaCode.
package blocker.com.phone.number.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class CipherHelper {
    private static final CipherHelper INSTANCE = new CipherHelper();
    private static final PhoneNumberUtil UTIL = PhoneNumberUtil.getInstance();

    public static CipherHelper getInstance() {
        return INSTANCE;
    }

    public CallerInfo2 parse(String number, String region) throws EncryptionException {
        try {
            return new CallerInfo2(UTIL.parse(number, region));
        } catch (NumberParseException e) {
            throw new EncryptionException(e);
        }
    }

    public static int compare(CallerInfo2 first, CallerInfo2 second) {
        return PhoneMatch.of(UTIL.isNumberMatch(first.number, second.number));
    }

    public static String format(CallerInfo2 number) {
        return UTIL.getNationalSignificantNumber(number.number);
    }

    public int getCountryCodeLength(CallerInfo2 number) {
        return UTIL.getLengthOfGeographicalAreaCode(number.number);
    }
}
