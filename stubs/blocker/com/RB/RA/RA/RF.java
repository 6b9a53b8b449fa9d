// Stands in for two libphonenumber enums that share the obfuscated name blocker.com.RB.RA.RA.RF: PhoneNumberFormat in name
// scheme A (RA = E164, RC = NATIONAL) and PhoneNumberUtil.MatchType in name scheme B.
package blocker.com.RB.RA.RA;

import com.google.i18n.phonenumbers.PhoneNumberUtil.MatchType;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

public enum RF {
    RA(PhoneNumberFormat.E164),
    RC(PhoneNumberFormat.NATIONAL),
    NOT_A_NUMBER(null),
    NO_MATCH(null),
    SHORT_NSN_MATCH(null),
    NSN_MATCH(null),
    EXACT_MATCH(null);

    final PhoneNumberFormat format;

    RF(PhoneNumberFormat format) {
        this.format = format;
    }

    static RF of(MatchType type) {
        return valueOf(type.name());
    }
}
