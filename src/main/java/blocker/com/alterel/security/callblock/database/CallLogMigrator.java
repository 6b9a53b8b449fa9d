package blocker.com.alterel.security.callblock.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.lookup.CallerInfo2;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;
import blocker.ks.cm.antivirus.security.DeviceMemory;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.common.rom.OppoCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class CallLogMigrator {
    public static boolean migrateCallLogs(Context context, long j, boolean z, CallBlockListener callBlockListener) {
        Cursor query = null;
        boolean migrated;
        try {
            String str;
            String[] strArr;
            if (OppoCheck.isColorOsV3()) {
                str = "date>? and (type=? or type=? or type=? or type=? or type=? )";
            } else {
                str = "date>? and (type=? or type=? or type=? or type=? )";
            }
            if (j <= 0) {
                j = System.currentTimeMillis() - (((long) (DeviceMemory.isLowEndDevice(AntiharassApplication.getContext().getApplicationContext()) ? CloudConfig.getInt("callmark", "call_log_migrator_low_end_default_limit", 14) : CloudConfig.getInt("callmark", "call_log_migrator_default_limit", 365))) * 24) * 3600000;
            }
            if (OppoCheck.isColorOsV3()) {
                strArr = new String[]{String.valueOf(j), "1", "2", "3", "5", "10"};
            } else {
                strArr = new String[]{String.valueOf(j), "1", "2", "3", "5"};
            }
            query = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, str, strArr, "date desc");
            if (query == null || query.getCount() == 0) {
                callBlockListener.clear();
                migrated = false;
            } else {
                Cursor queryContacts = queryContacts(context);
                HashMap<String, CallerInfo2> hashMap;
                if (queryContacts != null && queryContacts.getCount() != 0) {
                    hashMap = new HashMap<>();
                    try {
                    while (queryContacts.moveToNext()) {
                        CallerInfo2 callerInfo2 = new CallerInfo2();
                        callerInfo2.formatted = queryContacts.getString(queryContacts.getColumnIndex("display_name"));
                        callerInfo2.number = normalizeNumber(queryContacts.getString(queryContacts.getColumnIndex("data1")));
                        hashMap.put(callerInfo2.number, callerInfo2);
                    }
                    } finally {
                    if (queryContacts != null) {
                        queryContacts.close();
                    }
                    }
                } else {
                    hashMap = null;
                    if (queryContacts != null) {
                        queryContacts.close();
                    }
                }
                List<CallerInfo2> list2 = null;
                HashSet<String> hashSet = new HashSet<>();
                int i2 = 0;
                boolean reloaded = false;
                while (query.moveToNext()) {
                    if (i2 == 1 && !reloaded) {
                        reloaded = true;
                        callBlockListener.reload();
                    }
                    String normalizeNumber = normalizeNumber(query.getString(query.getColumnIndex("number")));
                    if (TextUtils.isEmpty(normalizeNumber) || hashSet.contains(normalizeNumber)) {
                        continue;
                    }
                    hashSet.add(normalizeNumber);
                    query.getLong(query.getColumnIndex("_id"));
                    j = query.getLong(query.getColumnIndex("date"));
                    int i = query.getInt(query.getColumnIndex("type"));
                    if (i == 5 || i == 10) {
                        i = 1;
                    }
                    int i3 = query.getInt(query.getColumnIndex("duration"));
                    if (i3 == 0) {
                        try {
                            i3 = query.getInt(query.getColumnIndex("ring_times"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    CallerInfo2 callerInfo22 = new CallerInfo2();
                    callerInfo22.number = normalizeNumber;
                    callerInfo22.timestamp = j;
                    callerInfo22.count = i;
                    callerInfo22.level = i3;
                    // Numbers saved in contacts are skipped
                    if (hashMap != null && hashMap.containsKey(normalizeNumber(normalizeNumber))) {
                        continue;
                    }
                    if (list2 == null) {
                        list2 = new ArrayList<>();
                    }
                    list2.add(callerInfo22);
                    i2++;
                    if (!z && i2 % 30 == 0) {
                        callBlockListener.updateRecords(list2);
                        list2 = null;
                    }
                    if (i2 >= 100) {
                        break;
                    }
                }
                if (list2 != null && !list2.isEmpty()) {
                    callBlockListener.updateRecords(list2);
                }
                migrated = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            callBlockListener.clear();
            migrated = false;
        } finally {
            if (query != null) {
                query.close();
            }
        }
        if (migrated) {
            callBlockListener.clear();
        }
        return migrated;
    }

    // Keeps digits only and drops a leading "86" country code from 13-digit numbers
    private static String normalizeNumber(String str) {
        String str2 = null;
        if (!TextUtils.isEmpty(str)) {
            str2 = str.replaceAll("[^0-9]", "");
            if (str2.length() == 13 && str2.startsWith("86")) {
                str2 = str2.replaceFirst("86", "");
            }
        }

        return str2;
    }

    private static Cursor queryContacts(Context context) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key");
            if (cursor == null) {
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }
}
