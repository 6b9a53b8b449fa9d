/*
 * Case-insensitive prefix test; a null string gives false, while a null word throws.
 */
package com.common.device;

public final class StringUtil {

    public static boolean startsWithIgnoreCase(String string, String word) {
        return string != null && string.toLowerCase().startsWith(word.toLowerCase());
    }
}
