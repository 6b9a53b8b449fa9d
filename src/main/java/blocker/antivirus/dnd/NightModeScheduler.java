/*
 * Turns the configured block-time interval into daily repeating alarms and keeps NightModeReceiver
 * informed. scheduleNightAlarms parses the interval into wall-clock millisecond times, treats them
 * as enter/exit pairs and sets one alarm per time; each alarm fires an enter or exit broadcast,
 * and the method then sends the setting broadcast. cancelNightAlarms sends the close broadcast.
 * These broadcasts reach DndManagerHolder only through a receiver registered with
 * registerReceiver.
 */
package blocker.antivirus.dnd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;
import blocker.ks.cm.antivirus.dnd.rule.NightTimeChecker;
import blocker.ks.cm.antivirus.dnd.rule.TimeWindowParser;
import blocker.com.alterel.security.log.AntiharassLogger;

import java.text.SimpleDateFormat;
import java.util.List;

public final class NightModeScheduler {

    private static final String TAG = "DND";

    private NightModeReceiver receiver;

    // Schedule daily repeating alarms for entering and leaving night mode
    public static void scheduleNightAlarms() {
        DndManager.getNightTimeChecker();
        // Even positions hold enter times and odd positions hold exit times; with four times, the
        // pairs (0,1) and (2,3) are set.
        List<Long> alarmTimes = TimeWindowParser.parseTimeWindows(NightTimeChecker.getBlockTimeInterval());
        // Times come in enter/exit pairs; an unpaired last one is dropped
        if (alarmTimes.size() % 2 != 0) {
            alarmTimes.remove(alarmTimes.size() - 1);
        }
        for (int i = 0; i < alarmTimes.size(); i += 2) {
            long alarmTimeMillis = alarmTimes.get(i).longValue();
            AntiharassLogger.logInfo(TAG, "设置进入夜间模式定时器，时间为：" + alarmTimeMillis + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(alarmTimeMillis)));
            AlarmManager am = (AlarmManager) AntiharassApplication.getContext().getSystemService(Context.ALARM_SERVICE);
            // Type 1 is AlarmManager.RTC, so the alarm follows wall-clock time without waking the
            // device; 86,400,000 ms is 24 hours, and a time already past fires at once.
            am.setRepeating(1, alarmTimeMillis, 86400000L, createAlarmIntent(true));
            long alarmTimeMillis2 = alarmTimes.get(i + 1).longValue();
            AntiharassLogger.logInfo(TAG, "设置退出夜间模式定时器，时间为：" + alarmTimeMillis2 + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(alarmTimeMillis2)));
            AlarmManager am2 = (AlarmManager) AntiharassApplication.getContext().getSystemService(Context.ALARM_SERVICE);
            am2.setRepeating(1, alarmTimeMillis2, 86400000L, createAlarmIntent(false));
        }
        // Telling the receiver right away lets DndManager react to the new settings without
        // waiting for the next alarm; a failed send is only printed.
        try {
            Intent intent = new Intent("action_setting_night_mode_broad");
            AntiharassApplication.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Broadcast that night mode is closed
    public static void cancelNightAlarms() {
        Context context = AntiharassApplication.getContext();
        // Exceptions are printed and swallowed, so callers never learn that the broadcast failed.
        try {
            Intent intent = new Intent("action_close_night_mode_broad");
            context.sendBroadcast(intent);
            AntiharassLogger.logInfo(TAG, "cancelNightAlarm 取消夜间模式设置");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Build the PendingIntent for the alarm
    private static PendingIntent createAlarmIntent(boolean isEnter) {
        // action = "action_enter_night_mode_broad" or "action_exit_night_mode_broad"
        String action = isEnter ? "action_enter_night_mode_broad" : "action_exit_night_mode_broad";
        // Distinct codes and actions keep the enter and exit PendingIntents apart, so
        // FLAG_CANCEL_CURRENT replaces only an earlier one of the same kind.
        int requestCode = isEnter ? 0x67 : 0x68;
        Intent intent = new Intent(action);
        return PendingIntent.getBroadcast(
                AntiharassApplication.getContext(),
                requestCode,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE  // FLAG_IMMUTABLE is required from Android 12
        );
    }

    public final void registerReceiver(Context context) {
        // Registration happens once per scheduler instance; later calls do nothing while the
        // receiver field is set.
        if (receiver == null) {
            receiver = new NightModeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_enter_night_mode_broad");
            filter.addAction("action_exit_night_mode_broad");
            filter.addAction("action_setting_night_mode_broad");
            filter.addAction("action_close_night_mode_broad");
            filter.setPriority(Integer.MAX_VALUE);
            // Android 13+ asks whether other apps may send to it; these broadcasts are the app's own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }
}
