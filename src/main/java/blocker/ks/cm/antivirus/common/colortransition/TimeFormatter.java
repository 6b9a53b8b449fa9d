/*
 * Turns a past timestamp into a short Chinese relative label (just now, N minutes ago, today,
 * yesterday, the day before yesterday). Future timestamps and older ones fall back to a calendar
 * date.
 */
package blocker.ks.cm.antivirus.common.colortransition;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {

    public static String formatRelativeTime(long timestamp) {
        long startTime = 0L;
        Calendar todayCal = Calendar.getInstance();
        int hour = todayCal.get(Calendar.HOUR_OF_DAY);// 获取当前的小时数
        int minute = todayCal.get(Calendar.MINUTE);// 获取当前的分钟数
        int second = todayCal.get(Calendar.SECOND);// 获取当前的秒数
        // Milliseconds since local midnight; for example, 10:30:00 gives 37,800,000. This value is
        // the boundary between today and yesterday.
        long todayStartTime = (hour * 60 * 60 * 1000L) + (minute * 60 * 1000)
                + (second * 1000);

        startTime = System.currentTimeMillis() - timestamp;

        // The day boundaries are tested before the minute ranges. At 10:30, a timestamp 5 minutes
        // old gives startTime 300,000, which is below todayStartTime, so it reaches the minute
        // branch and prints 5分钟前. One 11 hours old is past todayStartTime and prints 昨天 with its
        // time.
        if (startTime < 0) {
            return formatDate(timestamp);
        } else if (startTime > todayStartTime + 2 * 24 * 60 * 60 * 1000L) {
            return formatDate(timestamp);
        } else if (startTime > todayStartTime + 24 * 60 * 60 * 1000L) {
            return "前天 " + formatTime(timestamp);
        } else if (startTime > todayStartTime) {
            return "昨天 " + formatTime(timestamp);
        } else if (startTime < 60 * 1000l) {
            return "刚刚";
        } else if (startTime < 60 * 60 * 1000l) {
            return (int) (startTime / (60 * 1000)) + "分钟前";
        } else {
            return "今天 " + formatTime(timestamp);
        }
    }

    private static String formatDate(long timestamp) {
        // A date in the current year prints month and day only; any other year adds the year.
        if (timestamp <= 0) return "";
        Calendar currTimeCalendar = Calendar.getInstance();
        currTimeCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar fileTimeCalendar = Calendar.getInstance();
        fileTimeCalendar.setTimeInMillis(timestamp);
        SimpleDateFormat dateFormat = currTimeCalendar.get(Calendar.YEAR) - fileTimeCalendar.get(Calendar.YEAR) == 0
                ? new SimpleDateFormat("M月d日", Locale.getDefault()) : new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
        return dateFormat.format(new Date(timestamp));
    }

    private static String formatTime(long timestamp) {
        if (timestamp <= 0) return "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return dateFormat.format(timestamp);
    }
}
