/*
 * Accepts an 11-digit mobile number that starts with 1 followed by 3, 4, 5, 7 or 8.
 */
package blocker.ks.cm.antivirus.family.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号码校验
 */
public final class PhoneNumberValidator {

    /**
     * 判断电话号码是否合法
     * @param phoneNumber 手机号
     * @return true 手机号合法,false不合法
     */
    public static boolean isValidPhoneNumber(final String phoneNumber) {
        boolean result = false;
        // Length is checked before trim, so padded input of length 11 trims shorter and fails the
        // pattern.
        if (!TextUtils.isEmpty(phoneNumber) && (phoneNumber.length() == 11)) {
            Pattern pattern = Pattern.compile("[1][34578]\\d{9}");
            Matcher matcher = pattern.matcher(phoneNumber.trim());
            result = matcher.matches();
        }
        return result;
    }
}
