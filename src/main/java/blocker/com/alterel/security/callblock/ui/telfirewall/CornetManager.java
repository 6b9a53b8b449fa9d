/*
 * Recognises short internal numbers by their length and leading digits. One check accepts three
 * characters that start with 5 to 8; the other accepts four to six characters whose first two
 * characters form 60 to 69. Both checks return false for null, and both use the digit-pattern
 * helper on the prefix.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import java.util.regex.Pattern;

public class CornetManager {
    
    public static boolean isThreeDigitCornet(String number) {

        if (number == null) {
            return false;
        }
        
        boolean ret = false;
        if (number.length() == 3) {
            String str = number.substring(0, 1);
            if (isAllDigits(str)) {
                if ("5".equals(str) || "6".equals(str)
                        || "7".equals(str) || "8".equals(str)) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    public static boolean isSixDigitCornet(String number) {
        
        if (number == null) {
            return false;
        }

        boolean ret = false;
        // Example: "6123" has the prefix 61 and passes, while "5912" has the prefix 59 and fails.
        // The characters after the two-character prefix are not checked.
        if (number.length() == 4 || number.length() == 5 || number.length() == 6) {
            String str = number.substring(0, 2);
            if (isAllDigits(str)) {
                int val = Integer.parseInt(str);
                if (val >= 60 && val <= 69) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    /**
     * The pattern allows zero or more digits, so an empty string would match. Callers pass only a
     * one- or two-character prefix, and a digits-only two-character prefix is what lets parseInt
     * succeed.
     */
    private static boolean isAllDigits(String str) {
        
        Pattern pattern = Pattern.compile("[0-9]*");
        
        if (pattern.matcher(str).matches()) {
            return true;
        }
        
        return false;
    }
}
