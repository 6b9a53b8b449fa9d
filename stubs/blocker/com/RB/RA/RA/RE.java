// Stands in for libphonenumber's PhoneNumberUtil under the obfuscated name blocker.com.RB.RA.RA.RE (name scheme B):
// RA() = getInstance, RA(String, String) = parse, RA(RP, RG) = format, RA(RP, RP) = isNumberMatch,
// RD(RP) = getNationalSignificantNumber, RA(RP) = getLengthOfGeographicalAreaCode.
package blocker.com.RB.RA.RA;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class RE {
    private static final RE INSTANCE = new RE();
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    public static RE RA() {
        return INSTANCE;
    }

    public RP RA(String number, String region) throws RC {
        try {
            return new RP(util.parse(number, region));
        } catch (NumberParseException e) {
            throw new RC(e);
        }
    }

    public String RA(RP number, RG format) {
        return util.format(number.number, format.format);
    }

    public RF RA(RP first, RP second) {
        return RF.of(util.isNumberMatch(first.number, second.number));
    }

    public String RD(RP number) {
        return util.getNationalSignificantNumber(number.number);
    }

    public int RA(RP number) {
        return util.getLengthOfGeographicalAreaCode(number.number);
    }
}
