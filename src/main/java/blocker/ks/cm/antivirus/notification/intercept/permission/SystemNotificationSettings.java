package blocker.ks.cm.antivirus.notification.intercept.permission;

import android.content.Intent;
import android.os.Build;

/**
 * The system's notification-access settings page.
 */
public final class SystemNotificationSettings {
    private static final String ACTION = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    private SystemNotificationSettings() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static Intent getSettingsIntent() {
        Intent intent = new Intent(ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
