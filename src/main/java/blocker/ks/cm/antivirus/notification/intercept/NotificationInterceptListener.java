/*
 * Notification listener that the plugin registers with its host once per process. It forwards each
 * posted status-bar notification to the fraud notification handler, logging it first when info
 * logging is on. Registration goes through a host command that carries the singleton instance.
 */
package blocker.ks.cm.antivirus.notification.intercept;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import blocker.ks.cm.antivirus.antifraud.FraudNotificationHandler;
import blocker.com.alterel.security.log.AntiharassLogger;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.alterel.security_cn.cluster.notification.NotificationBaseDynamicListener;

public class NotificationInterceptListener extends NotificationBaseDynamicListener {

    private final String TAG = NotificationInterceptListener.class.getSimpleName();

    private static NotificationInterceptListener instance;

    public NotificationInterceptListener() {
    }

    /**
     * The static instance also serves as the registered marker. It is assigned before the host
     * call, so every later call does nothing, even if that call threw NoSuchMethodException.
     */
    public static void register() {
        if (instance == null) {
            instance = new NotificationInterceptListener();
            try {
                // asks the host to add this listener
                AntiharassCommander.invokeHost(1048586, new Object[]{instance, true});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null notification is still logged when logging is on, but it is not forwarded.
     */
    public void onNotificationPosted(NotificationListenerService notificationListenerService,
            StatusBarNotification sbn) {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Fraud", "onNotificationPosted：" + sbn);
        }
        if (sbn != null) {
            FraudNotificationHandler.getInstance().onNotification(sbn);
        }
    }
}
