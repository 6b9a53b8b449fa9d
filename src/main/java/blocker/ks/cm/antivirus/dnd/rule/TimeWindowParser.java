/*
 * Turns pairs of "H:MM" strings into absolute millisecond bounds based on today's date in the
 * default calendar. Each valid start/end pair adds two longs in order, and pairs that fail to
 * parse add nothing. A window that crosses midnight is anchored to today and tomorrow, or to
 * yesterday and today, depending on the current hour, so that a single range check against now
 * works.
 */
package blocker.ks.cm.antivirus.dnd.rule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class TimeWindowParser {
    public static List<Long> parseTimeWindows(String[] timeWindows) {
        List<Long> result = new ArrayList<>();
        // Null, empty or odd-length input returns null rather than an empty list.
        if (timeWindows == null || timeWindows.length == 0 || timeWindows.length % 2 != 0) {
            return null;
        }
        // Shared buffers that parseHourMinute overwrites for each pair.
        int[] start = new int[2];
        int[] end = new int[2];
        for (int i = 0; i < timeWindows.length; i += 2) {
            if (parseHourMinute(timeWindows[i], start) && parseHourMinute(timeWindows[i + 1], end)) {
                boolean sameDay;
                // sameDay is false only when the start is later than the end; equal times count as
                // the same day, so "8:00"-"8:00" gives a zero-length window.
                if (start[0] <= end[0]) {
                    if (start[0] < end[0]) {
                        sameDay = true;
                    } else if (start[1] <= end[1]) {
                        sameDay = true;
                    } else {
                        sameDay = false;
                    }
                } else {
                    sameDay = false;
                }
                if (sameDay) {
                    result.add(toMillis(start, 0));
                    result.add(toMillis(end, 0));
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(System.currentTimeMillis()));
                    int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                    // Example for 23:00-7:00: at hour 23 the bounds are today 23:00 and tomorrow
                    // 7:00; at hour 3, or at hour 7 itself, they are yesterday 23:00 and today
                    // 7:00.
                    if (hourOfDay > end[0] && hourOfDay <= 23) {
                        result.add(toMillis(start, 0));
                        result.add(toMillis(end, 1));
                    } else if (hourOfDay >= 0 && hourOfDay <= end[0]) {
                        result.add(toMillis(start, -1));
                        result.add(toMillis(end, 0));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keeps today's date, moved by daysAhead days, and replaces the time of day with the given
     * hour and minute, zeroing seconds and milliseconds.
     */
    private static long toMillis(int[] hourMinute, int daysAhead) {
        Calendar calendar = Calendar.getInstance();
        if (daysAhead != 0) {
            calendar.add(Calendar.DAY_OF_YEAR, daysAhead);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hourMinute[0]);
        calendar.set(Calendar.MINUTE, hourMinute[1]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns false when the colon part is missing or either part is not a number. Values are not
     * range-checked, so "25:70" parses and the lenient default Calendar rolls it forward.
     */
    private static boolean parseHourMinute(String value, int[] out) {
        try {
            String[] parts = value.split(":");
            out[0] = Integer.parseInt(parts[0]);
            out[1] = Integer.parseInt(parts[1]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
