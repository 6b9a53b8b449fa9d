/*
 * Parses a phone number string with libphonenumber, using the current country as the default
 * region. On any failure it retries with the SIM country, and it returns null when both attempts
 * fail.
 */
package blocker.com.alterel.security.log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;

/**
 * 电话号码解析类
 */
public final class PhoneNumberResolver {

    public static PhoneNumber parsePhoneNumber(String phoneNumber) {
        PhoneNumber parsedNumber = null;

        try {
            // "ZZ" is libphonenumber's unknown region, so a number starting with "+" must carry
            // its own country code. A null number throws here and goes to the fallback.
            String countryCode = phoneNumber.startsWith("+") ?
                    "ZZ" : CallerLocationUtil.getCurrentCountryCode().toUpperCase();
            parsedNumber = PhoneNumberUtil.getInstance().parse(phoneNumber, countryCode);
        } catch (Exception e) {
            // The retry uses the SIM country; a null SIM country throws NullPointerException,
            // which is caught, leaving null.
            try {
                String defaultCountryCode = CallerLocationUtil.getSimCountryCode();
                parsedNumber = PhoneNumberUtil.getInstance().parse(phoneNumber, defaultCountryCode.toUpperCase());
            } catch (NumberParseException ex){
                ex.printStackTrace();
            } catch (NullPointerException nullPointerException){
                nullPointerException.printStackTrace();
            } catch (Exception pe){
                pe.printStackTrace();
            }
        }

        return parsedNumber;
    }

}
