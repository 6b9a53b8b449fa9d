// Stands in for libphonenumber's Phonenumber.PhoneNumber under the obfuscated name blocker.com.RB.RA.RA.RO (name scheme A:
// RA() = country code, RB() and getNationalNumber() = national number).
package blocker.com.RB.RA.RA;

import com.google.i18n.phonenumbers.Phonenumber;

public final class RO {
    public final Phonenumber.PhoneNumber number;

    RO(Phonenumber.PhoneNumber number) {
        this.number = number;
    }

    public int RA() {
        return number.getCountryCode();
    }

    public long RB() {
        return number.getNationalNumber();
    }

    public long getNationalNumber() {
        return number.getNationalNumber();
    }
}
