// Stands in for libphonenumber's PhoneNumberUtil.PhoneNumberFormat under the obfuscated name blocker.com.RB.RA.RA.RG (name scheme B).
package blocker.com.RB.RA.RA;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

public enum RG {
    E164(PhoneNumberFormat.E164),
    NATIONAL(PhoneNumberFormat.NATIONAL);

    final PhoneNumberFormat format;

    RG(PhoneNumberFormat format) {
        this.format = format;
    }
}
