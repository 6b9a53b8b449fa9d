/*
 * Decides whether the current moment falls inside the night-time blocking window, which host
 * preferences store as a "start-end" string. The string is split into time strings,
 * TimeWindowParser turns them into millisecond bounds, and the current time is tested against each
 * start/end pair.
 */
package blocker.ks.cm.antivirus.dnd.rule;

import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

import java.util.List;

public final class NightTimeChecker {
    public static String[] getBlockTimeInterval() {
        String blockTimeInterval = "";
        // Fallback used only when the stored string is empty; for example, a stored "22:30-6:00"
        // splits into {"22:30", "6:00"}.
        String[] split = new String[]{"23:00", "7:00"};
        String str = HostPrefs.getGlobalString("dnd_night_time_block_time_interval", blockTimeInterval);
        if (!TextUtils.isEmpty(str)) {
            split = str.split("-");
        }
        return split;
    }

    public static boolean isNowInBlockTime() {
        boolean inBlockTime = false;
        List parseTimeWindows = TimeWindowParser.parseTimeWindows(getBlockTimeInterval());
        long currentTimeMillis = System.currentTimeMillis();
        int i = 0;
        // The list holds start/end pairs, so i advances by two; a time equal to either bound
        // counts as inside the window.
        while (i < parseTimeWindows.size()) {
            if (currentTimeMillis < ((Long) parseTimeWindows.get(i)).longValue() || currentTimeMillis > ((Long) parseTimeWindows.get(i + 1)).longValue()) {
                i += 2;
            } else {
                inBlockTime = true;
                break;
            }
        }
        return inBlockTime;
    }
}
