/*
 * Answers whether the SMS and call blocking features can run on this device. It checks whether the
 * MMS, SMS and contacts providers return any rows, whether the needed permissions or notification
 * access are granted, and which settings intent fits this ROM. Every method is static and keeps no
 * state. Each provider check runs one query, reads only the row count and closes the cursor, and
 * any exception becomes a false answer. getNotificationSettingsIntent tries vendor screens before
 * the system one and may return null, and canResolveIntent can confirm an intent has a handler
 * before it is started.
 */
package blocker.com.alterel.security.callblock.smsfirewall.smsintercept;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import blocker.com.alterel.security.callblock.phonestate.ContactUtils;
import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.MeiZuHelper;
import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.MmsUtils;
import blocker.com.alterel.security.callblock.smsfirewall.smartcaptchas.utils.SmsUtils;
import blocker.com.alterel.security.callblock.smsfirewall.util.SmsPermissionChecker;
import blocker.com.alterel.security.util.AntiharassFileLog;
import blocker.com.alterel.security.util.DeviceUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;
import blocker.ks.cm.antivirus.antiharass.rom.RomUtils;
import blocker.ks.cm.antivirus.notification.intercept.permission.NotificationAccessUtil;
import blocker.ks.cm.antivirus.notification.intercept.permission.SystemNotificationSettings;
import blocker.ks.cm.antivirus.notification.intercept.permission.VendorNotificationSettings;

import com.common.rom.MiuiCheck;
import com.common.device.PermissionState;
import com.common.vendor.VendorPermissionState;

import java.util.List;

public class SmsPermissonManager {

    /**
     * Unlike the SMS and contacts checks, the sort order here carries no limit clause, so every
     * MMS row may be fetched just to be counted. A null cursor throws on getCount, lands in the
     * catch and gives false.
     */
    public static boolean hasMmsMessages(Context context) {
        boolean hasMessage = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MmsUtils.CONTENT_URI,
                    MmsUtils.PROJECTION, null, null, "_id asc");
            hasMessage = (cursor.getCount() > 0);
        } catch (Exception e) {
            // a failed query counts as no messages
            hasMessage = false;
        } finally {
            // Closing sits in finally so the cursor is released on both success and failure;
            // errors from close are only printed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hasMessage;
    }


    public static boolean hasSmsMessages(Context context) {
        Cursor cursor = null;
        boolean hasSms = false;
        try {
            // The "limit 1" rides on the sort order argument to fetch at most one row, which is
            // enough because only a non-zero count matters.
            cursor = context.getContentResolver().query(SmsPermissionChecker.smsUri,
                    SmsPermissionChecker.projection, null, null, "_id asc limit 1");
            hasSms = (cursor.getCount() > 0);
        } catch (Exception e) {
            // Any failure, including a null cursor, leaves hasSms at false.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hasSms;
    }


    public static boolean hasPhoneContacts(Context context) {
        Cursor cursor = null;
        boolean hasContacts = false;
        try {
            cursor = context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "_id asc limit 1");
            hasContacts = (cursor.getCount() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hasContacts;
    }


    public static boolean hasSmsAndPhoneContacts(Context context) {
        // Short-circuits, so the contacts query runs only when at least one SMS exists.
        return hasSmsMessages(context) && hasPhoneContacts(context);
    }


    public static void warmUpPhoneContacts(Context context) {
        // Runs the contacts query and discards its answer; only the query's side effects remain.
        hasPhoneContacts(context);
    }


    public static boolean isNotificationAccessGranted() {
        return NotificationAccessUtil.isAccessGranted();
    }


    /**
     * When RomUtils.isCustomRom is true, only PermissionState counts; otherwise either
     * PermissionState or VendorPermissionState is enough. Both read the application context, not a
     * caller's.
     */
    public static boolean hasRequiredPermissions() {
        boolean hasPermissions = true;

        if (RomUtils.isCustomRom()) {
            if (!PermissionState.isGranted(AntiharassApplication.getContext())) {
                hasPermissions = false;
            }
        } else {
            if (!(PermissionState.isGranted(AntiharassApplication.getContext())
                    || VendorPermissionState.isGranted(AntiharassApplication.getContext()))) {
                hasPermissions = false;
            }
        }
        return hasPermissions;
    }


    public static boolean isContactAllowed(Context context) {
        return ContactUtils.hasCallLog(context);
    }


    /**
     * A null context or an unsupported notification way gives false. When the config asks for the
     * default SMS app check, being the default SMS app turns the answer to false, and that check's
     * result is logged.
     */
    public static boolean isNotificationWayAllowed(Context context) {
        boolean isAllow = false;
        if (null != context && SmsPermissionChecker.isNotificationWaySupported(context)) {
            isAllow = true;
            if (AntiharassConfig.shouldCheckDefaultSmsApp()) {
                boolean isDefaultSms = SmsUtils.isDefaultSmsApp(context);
                AntiharassFileLog.log("SMS-log", "SmsUtils->isNotificationWayAllowed " + isDefaultSms);
                if (isDefaultSms) {
                    isAllow = false;
                }
            }
        }

        return isAllow;
    }


    /**
     * MATCH_DEFAULT_ONLY limits the query to activities accepting the default category, which
     * startActivity relies on for implicit intents. A null intent or context, or an empty list,
     * gives false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean canResolve = false;
        if (intent != null && context != null) {
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                canResolve = true;
            }
        }
        return canResolve;
    }


    /**
     * Tried in order: MIUI, then Flyme where isFlymeAtLeast45 also holds, then
     * VendorNotificationSettings, then SystemNotificationSettings on API 21 or later. The first
     * match wins, and null comes back when none applies. MIUI gets a permission-editor intent for
     * this app's package.
     */
    public static Intent getNotificationSettingsIntent() {
        Intent intent = null;
        if (MiuiCheck.isMiui()) {
            if (RomUtils.isCustomRom()) {
                intent = MiuiCheck.getPermissionEditorIntent(AntiharassApplication.getContext(), AntiharassApplication.getContext().getPackageName());
            } else {
                intent = MiuiCheck.getPermissionEditorIntent(AntiharassApplication.getContext(), AntiharassApplication.getContext().getPackageName());
            }
        } else if (DeviceUtils.isFlyme() && DeviceUtils.isFlymeAtLeast45()) {
            intent = MeiZuHelper.getPermissionIntent(AntiharassApplication.getContext());
        } else if (VendorNotificationSettings.isSupported()) {
            intent = VendorNotificationSettings.getSettingsIntent();
        } else if (SystemNotificationSettings.isSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = SystemNotificationSettings.getSettingsIntent();
        }
        return intent;
    }
}
