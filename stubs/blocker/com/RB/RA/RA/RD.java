// Stands in for libphonenumber's PhoneNumberUtil under the obfuscated name blocker.com.RB.RA.RA.RD (name scheme A):
// RA() = getInstance, RA(String, String) = parse, RA(RO, RF) = format.
package blocker.com.RB.RA.RA;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public final class RD {
    private static final RD INSTANCE = new RD();
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    public static RD RA() {
        return INSTANCE;
    }

    public RO RA(String number, String region) throws RB_2 {
        try {
            return new RO(util.parse(number, region));
        } catch (NumberParseException e) {
            throw new RB_2(e);
        }
    }

    public String RA(RO number, RF format) {
        return util.format(number.number, format.format);
    }
}
