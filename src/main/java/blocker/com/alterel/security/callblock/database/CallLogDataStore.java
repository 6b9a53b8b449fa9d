/*
 * Reads and writes call records in the app's call log content provider, converting between cursor
 * rows and CallItemInfo objects. Each method resolves a URI through CallLogItemProvider, calls
 * acquireProviderClient, then queries or inserts through the application ContentResolver. Failures
 * are printed and returned as 0, null or false rather than thrown. The sync code uses
 * getLatestTimestamp as the cutoff for importing the system call log, and getRecentCallMap to
 * carry stored marks over to numbers it imports again, then writes the results back through
 * insertCalls.
 */
package blocker.com.alterel.security.callblock.database;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CallLogDataStore {
    /**
     * Set on the first acquisition attempt even when no client is obtained, so acquisition is
     * tried only once per process.
     */
    private static boolean initialized = false;
    private static CallLogDataStore instance;
    private static Object lock = new Object();
    private static ContentProviderClient providerClient = null;

    /**
     * Runs the same insert as insertCall and saveCall, but drops the success flag.
     */
    public static void insertCallQuietly(CallItemInfo callItemInfo) {
        doInsertCall(callItemInfo);
    }

    /**
     * Only the first call does any work, and the URI it receives is the one acquired. Later calls
     * with other URIs, such as the per-number URI, return at once. The lock makes the
     * check-and-set atomic across threads.
     */
    private static void acquireProviderClient(Uri uri) {
        synchronized (lock) {
            if (!initialized) {
                initialized = true;
                providerClient = AntiharassApplication.getContext().getContentResolver().acquireContentProviderClient(uri);
                if (providerClient != null) {
                    providerClient.hashCode();
                }
            }
        }
    }

    /**
     * Lazily creates the single instance. The static synchronized modifier and the inner block
     * both lock the class object, so the inner lock is reentrant. The data methods are all static
     * and do not use the instance.
     */
    public static synchronized CallLogDataStore getInstance() {
        CallLogDataStore callLogDataStore;
        synchronized (CallLogDataStore.class) {
            if (instance == null) {
                instance = new CallLogDataStore();
            }
            callLogDataStore = instance;
        }
        return callLogDataStore;
    }

    /**
     * Returns the newest stored timestamp strictly earlier than now. It returns 0 when there is no
     * such row, when the cursor is null or when the query throws. "LIMIT 1" is appended to the
     * sort order, so at most one row comes back. CallLogSyncTask passes the result to
     * migrateCallLogs, where 0 selects the default look-back window.
     */
    public static long getLatestTimestamp() {
        Cursor cursor = null;
        ContentResolver contentResolver = AntiharassApplication.getContext().getContentResolver();
        Uri callLogItemUriV3 = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
        acquireProviderClient(callLogItemUriV3);
        try {
            cursor = contentResolver.query(callLogItemUriV3, null, "timestamp<? ", new String[]{String.valueOf(System.currentTimeMillis())}, "timestamp DESC LIMIT 1");
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                return cursor.getLong(cursor.getColumnIndex("timestamp"));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns up to 999 rows whose delete_flag is 0, newest first. An empty table gives an empty
     * list, while a null cursor or a thrown query gives null, so callers must handle both cases.
     */
    public static List<CallItemInfo> getActiveCalls() {
        List<CallItemInfo> calls = null;
        ContentResolver contentResolver = AntiharassApplication.getContext().getContentResolver();
        Uri callLogItemUriV3 = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
        acquireProviderClient(callLogItemUriV3);
        String[] selectionArgs = new String[]{"0"};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(callLogItemUriV3, null, "delete_flag=?", selectionArgs, "timestamp DESC LIMIT 999");
            if (cursor == null) {
                return null;
            }
            calls = readCallItems(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (calls == null) {
            calls = null;
        }
        return calls;
    }

    /**
     * Runs the same query as getActiveCalls but keys the rows by number. Rows arrive newest first
     * and put overwrites, so a number that appears more than once maps to its oldest row among the
     * 999. Returns null on a null cursor or an exception.
     */
    public static HashMap<String, CallItemInfo> getRecentCallMap() {
        HashMap<String, CallItemInfo> byNumber = null;
        ContentResolver contentResolver = AntiharassApplication.getContext().getContentResolver();
        Uri callLogItemUriV3 = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
        acquireProviderClient(callLogItemUriV3);
        String[] selectionArgs = new String[]{"0"};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(callLogItemUriV3, null, "delete_flag=?", selectionArgs, "timestamp DESC LIMIT 999");
            if (cursor == null) {
                return null;
            }
            if (cursor == null) {
                byNumber = null;
            } else {
                byNumber = new HashMap<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CallItemInfo callItem = readCallItem(cursor);
                    if (callItem != null) {
                        byNumber.put(callItem.number, callItem);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byNumber = null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return byNumber;
    }

    /**
     * Queries the per-number URI with no selection or sort and returns its first row. Returns null
     * when the cursor is null, the query throws or nothing matches.
     */
    public static CallItemInfo getCallByNumber(String number) {
        List<CallItemInfo> calls = null;
        ContentResolver contentResolver = AntiharassApplication.getContext().getContentResolver();
        Uri specificCallUriV3 = CallLogItemProvider.getSpecificCallUriV3(AntiharassApplication.getContext(), number);
        acquireProviderClient(specificCallUriV3);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(specificCallUriV3, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            calls = readCallItems(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (calls == null) {
            return null;
        }
        if (calls.size() == 0) {
            return null;
        }
        return calls.get(0);
    }

    public static boolean insertCall(CallItemInfo callItemInfo) {
        return doInsertCall(callItemInfo);
    }

    public static boolean insertCalls(List<CallItemInfo> calls) {
        return doBulkInsert(calls);
    }

    public static boolean saveCall(CallItemInfo callItemInfo) {
        return doInsertCall(callItemInfo);
    }

    /**
     * Converts the item with CallLogItemDBHelper and inserts one row. The returned row URI is
     * ignored, so true only means insert raised no exception.
     */
    private static boolean doInsertCall(CallItemInfo callItemInfo) {
        ContentResolver contentResolver = AntiharassApplication.getContext().getContentResolver();
        ContentValues values = CallLogItemDBHelper.toContentValues(callItemInfo);
        try {
            Uri callLogItemUriV3 = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
            acquireProviderClient(callLogItemUriV3);
            contentResolver.insert(callLogItemUriV3, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Converts every item before sending them all in one bulkInsert. The inserted count is
     * ignored: true means bulkInsert did not throw.
     */
    private static boolean doBulkInsert(List<CallItemInfo> calls) {
        ContentResolver contentResolver = AntiharassApplication.getContext().getContentResolver();
        acquireProviderClient(CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext()));
        ContentValues[] rows = new ContentValues[calls.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = CallLogItemDBHelper.toContentValues(calls.get(i));
        }
        try {
            contentResolver.bulkInsert(CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext()), rows);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a CallItemInfo from the cursor's current row, in the constructor's argument order.
     * is_block is read as true only when it equals 1. Every query here passes a null projection,
     * which returns all columns, so each name looked up must exist in the table.
     */
    private static CallItemInfo readCallItem(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        return new CallItemInfo(cursor.getString(cursor.getColumnIndex("number")), cursor.getString(cursor.getColumnIndex("name")), cursor.getInt(cursor.getColumnIndex("mark_type")), cursor.getString(cursor.getColumnIndex("mark_str")), cursor.getString(cursor.getColumnIndex("location")), cursor.getLong(cursor.getColumnIndex("timestamp")), cursor.getInt(cursor.getColumnIndex("call_type")), cursor.getInt(cursor.getColumnIndex("call_time")), cursor.getInt(cursor.getColumnIndex("number_type")), cursor.getInt(cursor.getColumnIndex("call_count")), cursor.getInt(cursor.getColumnIndex("is_block")) == 1, cursor.getInt(cursor.getColumnIndex("mark_from")), cursor.getInt(cursor.getColumnIndex("auto_intercept")), cursor.getInt(cursor.getColumnIndex("delete_flag")));
    }

    /**
     * Walks the cursor from its first row until it is past the last. On an empty cursor,
     * moveToFirst leaves it after the last row, so the result is an empty list. A null cursor
     * gives null. Closing the cursor is left to the caller.
     */
    private static List<CallItemInfo> readCallItems(Cursor cursor) {
        List<CallItemInfo> calls = null;
        if (cursor != null) {
            List<CallItemInfo> items = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CallItemInfo callItem = readCallItem(cursor);
                if (callItem != null) {
                    items.add(callItem);
                }
                cursor.moveToNext();
            }
            calls = items;
        }
        return calls;
    }
}
