// Stands in for libphonenumber's Phonenumber.PhoneNumber under the name blocker.com.phone.number.util.CallerInfo2.
package blocker.com.phone.number.util;

import com.google.i18n.phonenumbers.Phonenumber;

public final class CallerInfo2 {
    final Phonenumber.PhoneNumber number;

    CallerInfo2(Phonenumber.PhoneNumber number) {
        this.number = number;
    }

    public long getNationalNumber() {
        return number.getNationalNumber();
    }
}
