/*
 * Finds phone-like substrings: an optional 86 prefix in ASCII or full-width brackets, then either
 * 1 plus ten digits, or a 3–5 digit area code followed by 7–8 digits.
 */
package blocker.ks.cm.antivirus.fraudidentify.phone;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneNumberExtractor {
	public static List<String> extractNumbers(String text) {
		List<String> numbers = new ArrayList<>();
		Matcher mc = Pattern.compile("(((\\(|\uff08)?\\+?86(\\)|\uff09)?)?(\\s|-)*(1[0-9][0-9])(\\s|-)*\\d{4}(\\s|-)*\\d{4})|(((\\(|\uff08)?\\+?86(\\)|\uff09)?)?(\\s|-)*(\\(|\uff08)?\\d{3,5}(\\)|\uff09)?(\\s|-)*\\d{7,8})").matcher(text);
		while (mc.find()) {
			numbers.add(mc.group());
		}
		return numbers;
	}

	public static String stripSeparators(String paramString) {
		// The class removes ASCII and full-width brackets, commas, spaces, apostrophes, plus signs
		// and hyphens.
		return paramString.replaceAll("[(,),（,）, ' ', +, -]", "");
	}
}
