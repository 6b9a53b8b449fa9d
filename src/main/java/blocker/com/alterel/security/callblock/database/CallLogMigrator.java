/*
 * Copies recent entries from the system call log into CallerInfo2 records and hands them in
 * batches to a CallBlockListener. It reads calls after a cutoff, newest first, and normalizes each
 * number. It keeps the first entry per number, drops numbers found in the device contacts and
 * stops after 100 records. The listener gets reload after the first record is queued,
 * updateRecords for each batch, and clear when the run ends, whether it succeeded, found nothing
 * or failed.
 */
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
    /**
     * sinceMillis is an epoch time in milliseconds, and 0 or less selects the default window. When
     * noBatching is true, every record is held until the end and sent in one updateRecords call.
     * Returns true when log rows were read and handed over, and false when the query found nothing
     * or an exception was caught.
     */
    public static boolean migrateCallLogs(Context context, long sinceMillis, boolean noBatching, CallBlockListener callBlockListener) {
        Cursor query = null;
        boolean migrated;
        try {
            String selection;
            String[] selectionArgs;
            // When OppoCheck.isColorOsV3() is true, type 10 is also accepted. The selection string
            // and the argument array must change together so their placeholder counts match: five
            // type values in that case, four otherwise.
            if (OppoCheck.isColorOsV3()) {
                selection = "date>? and (type=? or type=? or type=? or type=? or type=? )";
            } else {
                selection = "date>? and (type=? or type=? or type=? or type=? )";
            }
            if (sinceMillis <= 0) {
                // The window in days comes from CloudConfig: 14 by default on low-end devices, 365
                // otherwise. The int is widened to long before multiplying, so 365 days gives 365
                // * 24 * 3600000 = 31,536,000,000 ms without int overflow.
                sinceMillis = System.currentTimeMillis() - (((long) (DeviceMemory.isLowEndDevice(AntiharassApplication.getContext().getApplicationContext()) ? CloudConfig.getInt("callmark", "call_log_migrator_low_end_default_limit", 14) : CloudConfig.getInt("callmark", "call_log_migrator_default_limit", 365))) * 24) * 3600000;
            }
            if (OppoCheck.isColorOsV3()) {
                selectionArgs = new String[]{String.valueOf(sinceMillis), "1", "2", "3", "5", "10"};
            } else {
                selectionArgs = new String[]{String.valueOf(sinceMillis), "1", "2", "3", "5"};
            }
            query = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selection, selectionArgs, "date desc");
            if (query == null || query.getCount() == 0) {
                callBlockListener.clear();
                migrated = false;
            } else {
                Cursor queryContacts = queryContacts(context);
                HashMap<String, CallerInfo2> contactsByNumber;
                // A missing or empty contacts cursor leaves the map null, which turns off the
                // contact filter below.
                if (queryContacts != null && queryContacts.getCount() != 0) {
                    contactsByNumber = new HashMap<>();
                    try {
                    while (queryContacts.moveToNext()) {
                        CallerInfo2 contact = new CallerInfo2();
                        contact.formatted = queryContacts.getString(queryContacts.getColumnIndex("display_name"));
                        contact.number = normalizeNumber(queryContacts.getString(queryContacts.getColumnIndex("data1")));
                        // Contact numbers are normalized the same way as call log numbers, so both
                        // sides compare in one form.
                        contactsByNumber.put(contact.number, contact);
                    }
                    } finally {
                    if (queryContacts != null) {
                        queryContacts.close();
                    }
                    }
                } else {
                    contactsByNumber = null;
                    if (queryContacts != null) {
                        queryContacts.close();
                    }
                }
                List<CallerInfo2> batch = null;
                HashSet<String> seenNumbers = new HashSet<>();
                int addedCount = 0;
                boolean reloaded = false;
                while (query.moveToNext()) {
                    // reload fires at the top of the iteration after the first record was queued,
                    // so at least one more row must be read. A result whose only row is added
                    // never triggers it.
                    if (addedCount == 1 && !reloaded) {
                        reloaded = true;
                        callBlockListener.reload();
                    }
                    String number = normalizeNumber(query.getString(query.getColumnIndex("number")));
                    // Also skips numbers with no digits, which normalize to an empty string.
                    if (TextUtils.isEmpty(number) || seenNumbers.contains(number)) {
                        continue;
                    }
                    // A number is marked as seen before the contacts check, so later log entries
                    // for a contact's number are skipped here as well.
                    seenNumbers.add(number);
                    query.getLong(query.getColumnIndex("_id"));
                    long callDate = query.getLong(query.getColumnIndex("date"));
                    int callType = query.getInt(query.getColumnIndex("type"));
                    // Types 5 and 10 are stored as 1. In the platform call log constants, 1 is an
                    // incoming call and 5 a rejected one.
                    if (callType == 5 || callType == 10) {
                        callType = 1;
                    }
                    int duration = query.getInt(query.getColumnIndex("duration"));
                    // A zero duration falls back to the ring_times column. If reading it throws,
                    // the duration stays 0.
                    if (duration == 0) {
                        try {
                            duration = query.getInt(query.getColumnIndex("ring_times"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    CallerInfo2 record = new CallerInfo2();
                    record.number = number;
                    record.timestamp = callDate;
                    // The call type is carried in count and the duration in level.
                    // CallLogSyncCallback reads them back from those same fields.
                    record.count = callType;
                    record.level = duration;
                    // Numbers saved in contacts are skipped
                    if (contactsByNumber != null && contactsByNumber.containsKey(normalizeNumber(number))) {
                        continue;
                    }
                    if (batch == null) {
                        batch = new ArrayList<>();
                    }
                    batch.add(record);
                    addedCount++;
                    // With batching on, every 30th record flushes the batch, and the cap of 100
                    // ends the loop. So 100 records go out as 30, 30, 30, and a last 10 flushed
                    // after the loop.
                    if (!noBatching && addedCount % 30 == 0) {
                        callBlockListener.updateRecords(batch);
                        batch = null;
                    }
                    if (addedCount >= 100) {
                        break;
                    }
                }
                if (batch != null && !batch.isEmpty()) {
                    callBlockListener.updateRecords(batch);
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
    private static String normalizeNumber(String number) {
        // Returns null for null or empty input, and an empty string for input with no digits.
        // Example: "+86 100-0000-0000" strips to "8610000000000", which has 13 digits and starts
        // with 86, so "10000000000" is returned.
        String digits = null;
        if (!TextUtils.isEmpty(number)) {
            digits = number.replaceAll("[^0-9]", "");
            if (digits.length() == 13 && digits.startsWith("86")) {
                digits = digits.replaceFirst("86", "");
            }
        }

        return digits;
    }

    /**
     * Queries every phone entry in the contacts provider, sorted by sort_key. Returns null when
     * the query throws or yields no cursor, and the caller closes the cursor it gets.
     */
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
