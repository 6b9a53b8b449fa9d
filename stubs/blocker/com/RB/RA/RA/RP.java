// Stands in for libphonenumber's Phonenumber.PhoneNumber under the obfuscated name blocker.com.RB.RA.RA.RP (name scheme B:
// RB() = country code, RD() = national number).
package blocker.com.RB.RA.RA;

import com.google.i18n.phonenumbers.Phonenumber;

public final class RP {
    public final Phonenumber.PhoneNumber number;

    public RP(Phonenumber.PhoneNumber number) {
        this.number = number;
    }

    public int RB() {
        return number.getCountryCode();
    }

    public long RD() {
        return number.getNationalNumber();
    }
}
