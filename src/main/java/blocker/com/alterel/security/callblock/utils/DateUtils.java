/*
 * Formats and parses times with SimpleDateFormat patterns in the default locale and time zone,
 * building a new formatter on each call.
 */
package blocker.com.alterel.security.callblock.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String formatNow(String format) {
        Date dt = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        return fmt.format(dt);
    }

    public static String formatTime(String format, long time) {
        Date dt = new Date(time);
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        return fmt.format(dt);
    }

    public static long parseTime(String format, String str) {
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        Date dt = new Date();
        try {

            dt = fmt.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dt.getTime();
    }

    public static boolean isSameDay(long time) {
        // Compares calendar dates as yyyy-MM-dd strings in the default time zone, so 23:59
        // yesterday is not the same day as now.
        String timeDay = formatTime("" + "yyyy-MM-dd", time);
        String nowDay = formatNow("" + "yyyy-MM-dd");
        return timeDay.equals(nowDay);
    }
}
