// Stands in for libphonenumber's PhoneNumberUtil.MatchType as int constants (the ordinals) under the name
// blocker.com.phone.number.util.PhoneMatch.
package blocker.com.phone.number.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil.MatchType;

public final class PhoneMatch {
    public static final int NOT_A_NUMBER = 0;
    public static final int NO_MATCH = 1;

    static int of(MatchType type) {
        return type.ordinal();
    }
}
