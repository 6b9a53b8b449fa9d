/*
 * Schedules repeating wall-clock alarms that broadcast app-scoped intents for four update jobs: IM
 * fraud rules, the SMS rule library version, location data and the call mark database. The first
 * two are set once with fixed periods. The location and call mark jobs start after a short first
 * delay and are rescheduled by their success and failure callbacks. Each job always reuses the
 * same action and request code, so every setRepeating call replaces that job's earlier alarm
 * instead of adding another. The scheduler is a lazily created singleton bound to the application
 * context.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.callmark.CallMarkSettings;
import blocker.ks.cm.antivirus.antiharass.firewall.geo.LocationHelper;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.report.CallBlockAreaReport;

/**
 * 管理所有更新任务based on AlarmManager
 */
public class UpdateScheduler {
    public final static String TAG = UpdateScheduler.class.getSimpleName();

    private static final long INTERVAL_SECOND = 1000;
    private static final long INTERVAL_MINUTE = 60 * INTERVAL_SECOND;
    private static final long INTERVAL_HOUR = 60 * INTERVAL_MINUTE;
    private static final long INTERVAL_DAY = 24 * INTERVAL_HOUR;

    /**
     * SUCCESS_INTERVAL is 60 × 24 minutes = 86,400,000 ms, one day; FAILED_INTERVAL is 30 minutes
     * = 1,800,000 ms.
     */
    private static final long SUCCESS_INTERVAL = 60 * 24 * INTERVAL_MINUTE;
    private static final long FAILED_INTERVAL = 30 * INTERVAL_MINUTE;
    private static final long ONE_HOUR = 60 * INTERVAL_MINUTE;
    private static final long EIGHT_HOUR = 8 * INTERVAL_HOUR;
    /**
     * First-fire delays are 6,000 ms for most jobs and 60,000 ms for the call mark job at
     * start-up.
     */
    private static final long DELAY_DEFAULT = 6 * INTERVAL_SECOND;
    private static final long DELAY_CALLMARKDBUPDATE = 60 * INTERVAL_SECOND;

    public static String SMS_FIREWALL_VERSION_ACTION = "UPDATE.SMSFIREWALL.VERSION";//规则库
    public static String SMS_FIREWALL_LOCATION_ACTION = "UPDATE.SMSFIREWALL.VERSION.LOCATION";//归属地
    public static String CALLMARK_DB_ACTION= "UPDATE.TO.CALLMARK.DB";//CALLMARK库
    public static String IM_FRAUD_RULE_ACTION=  "update_to_im_fraud_rule";

    /**
     * Fixed periods are 86,400,000 ms for the SMS rule check and 6 × 3,600,000 = 21,600,000 ms for
     * IM fraud rules.
     */
    private static final long RULE_UPDATE_PERIOD = 1 * INTERVAL_DAY;
    private static final long IM_FRAUD_RULE_UPDATE_PERIOD = 6 * INTERVAL_HOUR;

    private AlarmManager alarmManager;
    private Context context;
    /**
     * Records the period last given to the location alarm; each callback sets it just before using
     * it.
     */
    private long intervalMillis = FAILED_INTERVAL;//默认30分钟
    private static volatile UpdateScheduler INSTANCE = null;


    public static UpdateScheduler getInstance() {
        // Double-checked locking; volatile on INSTANCE makes the fully built object visible to
        // threads that skip the lock.
        if (INSTANCE == null) {
            synchronized (UpdateScheduler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpdateScheduler();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 构造函数,获取AlarmManager和保存上下文
     */
    private UpdateScheduler() {
        // AlarmManager is fetched once here; the call mark methods fetch it again if it is null.
        context = AntiharassApplication.getContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 定期检测IM诈骗规则库更新
     */
    public void scheduleImFraudRuleUpdate(){
        try {
            Intent intent = new Intent(IM_FRAUD_RULE_ACTION).setPackage(context.getPackageName());
            // Request code 0 is shared with the SMS version alarm, but the actions differ, so the
            // two PendingIntents stay distinct and neither replaces the other.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // RTC alarms follow wall-clock time and do not wake the device; the first run comes 6
            // s from now, then one every 6 hours.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + DELAY_DEFAULT, IM_FRAUD_RULE_UPDATE_PERIOD, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定期检测短信库版本
     */
    public void scheduleSmsVersionCheck() {
        try {
            Intent intent = new Intent(SMS_FIREWALL_VERSION_ACTION).setPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + DELAY_DEFAULT, RULE_UPDATE_PERIOD, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册定期拉取归属地任务
     */
    public void scheduleAttributionPull() {
        try {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo(TAG, "进程启动，6秒后拉取归属地");
            }
            // Starts the location pull 6 s from now and then every 30 minutes. A later success
            // switches this same alarm to daily, and calling this method again sets it back to 30
            // minutes.
            alarmManager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + DELAY_DEFAULT,
                    FAILED_INTERVAL,
                    locationPendingIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 归属地拉取成功回调
     */
    public void onLocationFetched(int requestId, String result) {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo(TAG, "归属地拉取成功，一天后重新拉取");
        }
        intervalMillis = SUCCESS_INTERVAL;
        // The first refetch comes a full day later and replaces the pending 30-minute retry. This
        // callback catches nothing, so an AlarmManager failure reaches the caller.
        alarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + SUCCESS_INTERVAL,
                intervalMillis,
                locationPendingIntent());

        // Only request 0 reports the fetched library version, while the failure path reports every
        // request id.
        if (requestId == 0) {
            CallBlockAreaReport.reportLibraryVersion(result);
        }
    }

    /**
     * 归属地拉取失败回调
     */
    public void onLocationFetchFailed(int requestId) {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo(TAG, "归属地拉取失败，30m后重试");
        }
        intervalMillis = FAILED_INTERVAL;
        alarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + FAILED_INTERVAL,
                intervalMillis,
                locationPendingIntent());

        CallBlockAreaReport.reportResult(requestId);
    }

    /**
     * 定期检测call mark 库版本
     */
    public void scheduleCallMarkDbUpdate() {

        try {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("update_lib", "进程启动，60秒后拉取电话标识库");
            }

            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            // The first pull comes 60 s after start, then one every hour until a success callback
            // moves the job to every 8 hours.
            alarmManager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + DELAY_CALLMARKDBUPDATE,
                    INTERVAL_HOUR,
                    callMarkPendingIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * call mark拉取失败回调
     */
    public void retryCallMarkDbUpdate() {
        try {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("update_lib", "电话标识库拉取失败，1小时后重试");
            }

            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            // Keeps the hourly period of the start-up schedule but puts the first retry a full
            // hour away; locateUser then runs inside the same try, so its errors are printed too.
            alarmManager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + ONE_HOUR,
                    INTERVAL_HOUR,
                    callMarkPendingIntent());

            LocationHelper.locateUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * call mark拉取成功回调
     */
    public void onCallMarkDbUpdated() {

        // The temporary modify time is committed before rescheduling; if that step throws, the
        // 8-hour alarm is not set and the earlier schedule stays.
        try {

            //call mark拉取成功后, 刷新本地数据
            CallMarkSettings.setLastModifyTime(CallMarkSettings.getTempLastModifyTime());

            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("update_lib", "电话标识库拉取成功，8小时后重试");
            }

            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            // The first delay and the period are both 8 hours, that is 28,800,000 ms.
            alarmManager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + EIGHT_HOUR,
                    EIGHT_HOUR,
                    callMarkPendingIntent());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 归属地拉取定时任务Intent
     */
    private PendingIntent locationPendingIntent() {
        Intent intent = new Intent(SMS_FIREWALL_LOCATION_ACTION).setPackage(context.getPackageName());
        // Request code 100 with FLAG_UPDATE_CURRENT gives every call the same PendingIntent
        // identity, which lets setRepeating replace the old location alarm; newer Android versions
        // require the FLAG_IMMUTABLE mutability flag.
        return PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 电话标识库拉取
     */
    private PendingIntent callMarkPendingIntent() {
        Intent intent = new Intent(CALLMARK_DB_ACTION).setPackage(context.getPackageName());
        // Request code 101 plays the same role for the call mark job and keeps it apart from the
        // location alarm's 100.
        return PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
