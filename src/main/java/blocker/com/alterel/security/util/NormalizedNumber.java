/*
 * Parses a dialled number with libphonenumber and returns null when nothing parses. A number
 * without a leading "+" is read against the device's own country. One with "+" uses "ZZ", so the
 * number must carry its own country code. Any failure retries once against the secondary country
 * ISO.
 */
package blocker.com.alterel.security.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import blocker.com.alterel.security.callblock.utils.CountryCodeUtil;

public class NormalizedNumber {
	public static Phonenumber.PhoneNumber parse(String number) {
		Phonenumber.PhoneNumber res = null;
		try {
			String region = !number.startsWith("+") ? CountryCodeUtil.getMyCountryIso().toUpperCase() : "ZZ";
			res = PhoneNumberUtil.getInstance().parse(number, region);
		} catch (Exception e) {
			try {
				String region = CountryCodeUtil.getSecondaryCountryIso();
				// If this retry also fails, the exception is only printed and res stays null.
				res = PhoneNumberUtil.getInstance().parse(number, region.toUpperCase());
			} catch (NumberParseException e1) {
				e1.printStackTrace();
			} catch (NullPointerException npex) {
				npex.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return res;
	}

}
