package blocker.ks.cm.antivirus.notification.intercept.permission;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * Notification-listener access of the package this plug-in runs in.
 */
public final class NotificationAccessUtil {

    private NotificationAccessUtil() {
    }

    public static boolean isAccessGranted() {
        Context context = AntiharassApplication.getContext();
        if (context == null) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        return !TextUtils.isEmpty(enabled) && enabled.contains(context.getPackageName() + "/");
    }
}
