/*
 * Static checks that tell whether the app can see MMS parts, inbox SMS and contacts, whether it
 * holds SMS or notification-listener access, and which vendor settings screen to open for granting
 * it. The three provider checks share one pattern: run a query, treat any exception as false, and
 * close the cursor in finally. A null cursor also gives false, because its getCount throws a
 * NullPointerException that the catch takes. The permission and intent helpers read through the
 * application context from AntiharassApplication rather than a passed context.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;

import blocker.com.alterel.security.callblock.smsfirewall.util.MmsPartQuery;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.DeviceInfo;
import blocker.com.flyme.permission.settings.FlymePermissionIntent;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import com.common.device.DevicePermissionChecker;
import com.common.rom.MiuiCheck;
import com.common.rom.OppoCheck;
import com.common.rom.PermissionChecker;
import com.common.rom.VivoCheck;

import java.util.List;

public final class SmsAccessChecker {
    public static boolean hasSmsRecords(Context context) {
        Cursor cursor = null;
        try {
            // Unlike the other two queries, this one fetches every matching row and logs nothing
            // on failure.
            cursor = context.getContentResolver().query(MmsPartQuery.mmsPartUri, MmsPartQuery.projection, null, null, "_id asc");
            return cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean hasInboxSms(Context context) {
        Cursor cursor = null;
        try {
            // The sort argument carries "limit 1" because only the existence of a row matters.
            cursor = context.getContentResolver().query(SmsPermissionChecker.inboxUri, SmsPermissionChecker.inboxProjection, null, null, "_id asc limit 1");
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean hasContacts(Context context) {
        Cursor cursor = null;
        try {
            // A null projection asks for all columns of the phone-number table; as above, the sort
            // string adds a one-row limit.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "_id asc limit 1");
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isNotificationListenerEnabled() {
        String packageName = AntiharassApplication.getContext().getPackageName();
        // The setting lists the enabled listener components; a null value means none are set, and
        // the test is a substring search for the package name.
        String string = Settings.Secure.getString(AntiharassApplication.getContext().getContentResolver(), "enabled_notification_listeners");
        return string != null ? string.contains(packageName) : false;
    }

    public static boolean hasSmsPermission() {
        boolean z = false;
        // On hosts passing this version check only PermissionChecker counts; older hosts accept
        // either PermissionChecker or DevicePermissionChecker.
        if (AntiharassHelper.isHostVersionAtLeast30250000()) {
            z = PermissionChecker.isPermissionAllowed(AntiharassApplication.getContext());
        } else if (PermissionChecker.isPermissionAllowed(AntiharassApplication.getContext()) || DevicePermissionChecker.isPermissionAllowed(AntiharassApplication.getContext())) {
            z = true;
        }
        return z;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        if (intent == null || context == null) {
            return false;
        }
        // With MATCH_DEFAULT_ONLY, only activities that accept an implicit launch count.
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null list is treated like an empty one.
        return queryIntentActivities != null && queryIntentActivities.size() > 0;
    }

    public static boolean needsNotificationAccess(Context context) {
        // Returns false whenever the notification route is unsupported, regardless of permissions.
        if (context == null || !SmsPermissionChecker.isNotificationWaySupported(context)) {
            return false;
        }
        // Before the SMS permission has ever been requested, notification access is assumed to be
        // needed.
        if (!AntiharassSettings.isSmsPermissionRequested()) {
            return true;
        }
        boolean hasReadPermission = SmsPermissionChecker.hasReadSmsPermission(context);
        AntiharassLogger.logDebug("SMS-log", "SmsUtils->isNotificationWayAllowed 是否有短信读取权限：" + hasReadPermission);
        // Once requested, notification access is needed only while reading SMS is still denied.
        return !hasReadPermission;
    }

    public static Intent getSettingsIntent() {
        // Vendor checks run in order and the first match wins: MIUI, Flyme when
        // isFlymeVersionAtLeast45 holds, Oppo, then Vivo; any other ROM gets null.
        if (MiuiCheck.isMiui()) {
            if (AntiharassHelper.isHostVersionAtLeast30250000()) {
                return MiuiCheck.getPermissionEditorIntent(AntiharassApplication.getContext(), AntiharassApplication.getContext().getPackageName());
            }
            return MiuiCheck.getPermissionEditorIntent(AntiharassApplication.getContext(), AntiharassApplication.getContext().getPackageName());
        } else if (DeviceInfo.isFlyme() && DeviceInfo.isFlymeVersionAtLeast45()) {
            return FlymePermissionIntent.create(AntiharassApplication.getContext());
        } else {
            if (OppoCheck.isOppo()) {
                return OppoCheck.getPermissionIntent(AntiharassApplication.getContext());
            }
            // Vivo needs both the OS check and API level 21 (LOLLIPOP) or higher; otherwise no
            // intent is offered.
            return (!VivoCheck.isVivoOs2Or3() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? null : VivoCheck.getPermissionIntent(AntiharassApplication.getContext());
        }
    }
}
