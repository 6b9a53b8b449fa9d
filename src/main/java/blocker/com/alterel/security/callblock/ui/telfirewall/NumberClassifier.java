/*
 * Classifies phone numbers and three-digit codes by their shape alone: fixed numeric ranges,
 * lengths and the system's negative markers. Each method is a standalone static test with no
 * shared state. Null gives false everywhere except isHiddenNumber, which counts it as hidden.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import java.util.regex.Pattern;

public final class NumberClassifier {

    /**
     * True for exactly three digits in 500–519, 539–599 or 700–899. The 520–538 gap is
     * isServiceCode's, so the two never both hold: 530 is false here and true there, 539 the
     * reverse.
     */
    public static boolean isSpecialCode(String code) {
        boolean result = false;
        if (code != null) {
            if (code.length() == 3 && isDigits(code)) {
                int value = Integer.parseInt(code);
                if (value >= 500 && value < 520 || value > 538 && value <= 599
                        || value >= 700 && value <= 899)
                    result = true;
            }
        }
        return result;
    }

    public static boolean isServiceCode(String code) {
        boolean result = false;
        if (code != null) {
            if (code.length() == 3 && isDigits(code)) {
                int value = Integer.parseInt(code);
                if (value >= 520 && value <= 538)
                    result = true;
            }
        }
        return result;
    }

    /**
     * The first two characters must be digits. For length 3 only the first digit counts and it
     * must be 6; for lengths 4 to 6 the first two digits must form 60 to 69. So 612 and 6912 pass,
     * while 712 and 5912 fail; later characters aren't checked.
     */
    public static boolean isPremiumPrefix(String prefix) {
        boolean result = false;
        if (prefix != null && prefix.length() >= 3 && prefix.length() <= 6) {
            String value = prefix.substring(0, 2);
            if (isDigits(value)) {
                if (prefix.length() == 3) {
                    value = value.substring(0, 1);
                    if (isDigits(value) && Integer.parseInt(value) == 6)
                        result = true;
                } else {
                    int number = Integer.parseInt(value);
                    if (number >= 60 && number <= 69)
                        result = true;
                }
            }
        }
        return result;
    }

    /**
     * A caller that withheld its number: no number at all, or the system's private marker "-2".
     */
    public static boolean isHiddenNumber(String number) {
        return number == null || number.trim().length() == 0 || "-2".equals(number.trim());
    }

    /**
     * The system's unknown ("-1") and pay-phone ("-3") markers, or a number with no digit in it.
     */
    public static boolean isUnknownNumber(String number) {
        if (number == null) {
            return false;
        }
        // Trimmed first, so " -1 " also counts as the unknown marker; a blank string gives false
        // here and is left to isHiddenNumber.
        String value = number.trim();
        if ("-1".equals(value) || "-3".equals(value)) {
            return true;
        }
        return value.length() > 0 && !value.matches(".*[0-9].*");
    }

    /**
     * A short service number of 3 to 6 digits, such as 110, 10086 or 95555.
     */
    public static boolean isSpecialNumber(String number) {
        if (number == null) {
            return false;
        }
        String value = number.trim();
        return value.length() >= 3 && value.length() <= 6 && isDigits(value);
    }

    /**
     * The whole string must match, and the empty string counts as digits, so callers check the
     * length first.
     */
    private static boolean isDigits(String text) {
        return Pattern.compile("[0-9]*").matcher(text).matches();
    }
}
