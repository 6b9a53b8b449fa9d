package blocker.ks.cm.antivirus.notification.intercept.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import com.common.rom.EmuiCheck;

/**
 * The notification manager page of a vendor ROM (EMUI), when the system has one.
 */
public final class VendorNotificationSettings {
    private static final ComponentName EMUI_PAGE = new ComponentName("com.huawei.systemmanager",
            "com.huawei.notificationmanager.ui.NotificationManagmentActivity");

    private VendorNotificationSettings() {
    }

    public static boolean isSupported() {
        if (!(EmuiCheck.isEmui3() || EmuiCheck.isEmui30Or31() || EmuiCheck.isEmui4Or5())) {
            return false;
        }
        Context context = AntiharassApplication.getContext();
        return context != null && context.getPackageManager().resolveActivity(getSettingsIntent(),
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static Intent getSettingsIntent() {
        Intent intent = new Intent();
        intent.setComponent(EMUI_PAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
