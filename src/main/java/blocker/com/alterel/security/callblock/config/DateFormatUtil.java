/*
 * Formats the current time and parses date strings, building a new default-locale SimpleDateFormat
 * on each call.
 */
package blocker.com.alterel.security.callblock.config;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatUtil {
    public static String formatNow(String format) {
        Date now = new Date();

        return new SimpleDateFormat(format).format(now);
    }

    public static long parseTimeMillis(String format, String str) {
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        // A failed parse is printed and returns the current time in milliseconds instead of
        // signalling an error.
        Date parse = new Date();
        try {
            parse = format1.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parse.getTime();
    }
}
