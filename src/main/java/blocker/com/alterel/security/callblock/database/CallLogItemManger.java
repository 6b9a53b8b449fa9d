/*
 * Reads and writes call-log entries through a content provider and turns each cursor row into a
 * CallItemInfo. Callers share one lazily created instance. Each operation gets the provider URI
 * from the application context, makes sure a long-lived provider client has been acquired, and
 * then queries or inserts through the ContentResolver. Queries close their cursor in finally and
 * signal failure by returning null or 0, while inserts signal it by returning false. cursorToList
 * and cursorToMap both walk a cursor and hand each row to cursorToCallItem.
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

public class CallLogItemManger {
    /**
     * Created only inside the synchronized getInstance, so concurrent first calls still produce a
     * single object.
     */
    private static CallLogItemManger instance;

    /**
     * Guarded by lock and set to true before the acquire call, so a null client from that call is
     * not retried by later operations.
     */
    private static boolean providerClientReady = false;
    private static Object lock = new Object();

    /**
     * Kept for the whole process; nothing in this class releases it.
     */
    private static ContentProviderClient providerClient = null;

    /**
     * Acquires a client on the call log item provider once and keeps it for the rest of the process.
     */
    private static void ensureProviderClient(Uri sample) {
        synchronized (lock){
            if(!providerClientReady) {
                providerClientReady = true;
                providerClient = AntiharassApplication.getContext().getContentResolver().acquireContentProviderClient(sample);
                if(providerClient != null) {
                    providerClient.hashCode();
                }
            }
        }
    }
    /**
     * Synchronized on the class, so two threads arriving while instance is null cannot each build
     * one.
     */
    public static synchronized CallLogItemManger getInstance() {
        if (instance == null) {
            instance = new CallLogItemManger();
        }

        return instance;
    }

    public long getLatestTimestamp() {
        ContentResolver resolver = AntiharassApplication.getContext().getContentResolver();
        Uri packageURI = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
        ensureProviderClient(packageURI);
        Cursor c = null;

        try {
            // The selection drops rows stamped later than now, and LIMIT 1 is appended to the sort
            // order to keep only the newest. For example, with rows at 100, 200 and 9e12 and now
            // at 5e12, the cursor holds only the row at 200.
            c = resolver.query(packageURI, null, "timestamp<? ", new String[]{String.valueOf(System.currentTimeMillis())}, "timestamp DESC LIMIT 1");
            // An empty or null result falls through to the 0 return.
            if (c != null && c.getCount() == 1) {
                c.moveToFirst();
                return c.getLong(c.getColumnIndex("timestamp"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Zero covers both an empty table and a query that threw, so callers cannot tell them
        // apart.
        return 0;
    }

    public List<CallItemInfo> getCallItems() {
        ContentResolver resolver = AntiharassApplication.getContext().getContentResolver();
        Uri packageURI = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
        ensureProviderClient(packageURI);
        Cursor c = null;

        try {
            // Only rows with delete_flag 0, newest first, capped at 999 rows.
            c = resolver.query(packageURI, null, "delete_flag=?", new String[]{"0"}, "timestamp DESC LIMIT 999");
            if (c == null) {
                return null;
            }

            // The list must be fully built here because the finally block closes the cursor before
            // the caller sees the result.
            return cursorToList(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public HashMap<String,CallItemInfo> getCallItemMap() {
        ContentResolver resolver = AntiharassApplication.getContext().getContentResolver();
        Uri packageURI = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
        ensureProviderClient(packageURI);

        Cursor c = null;

        try {
            c = resolver.query(packageURI, null, "delete_flag=?", new String[]{"0"}, "timestamp DESC LIMIT 999");
            if (c == null) {
                return null;
            }

            // Rows arrive newest first and later puts overwrite earlier ones. If number X has rows
            // at 300 and 100, the map ends up holding the row at 100.
            return cursorToMap(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                }catch (Exception e){e.printStackTrace();}
            }
        }

        return null;
    }

    public CallItemInfo getCallItem(String number) {
        ContentResolver resolver = AntiharassApplication.getContext().getContentResolver();
        // The URI itself narrows the query to one number, so no selection or sort order is passed.
        Uri packageURI = CallLogItemProvider.getSpecificCallUriV3(AntiharassApplication.getContext(), number);
        ensureProviderClient(packageURI);
        Cursor c = null;

        try {
            c = resolver.query(packageURI, null, null, null, null);
            if (c == null) {
                return null;
            }

            List<CallItemInfo> list = cursorToList(c);
            // Returns the first row in provider order, or null when nothing matched.
            return list == null ? null : list.size() == 0 ? null : list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public boolean insertCallItem(CallItemInfo item) {
        return insertRow(item);
    }

    public boolean insertCallItems(List<CallItemInfo> items) {
        return bulkInsertRows(items);
    }

    /**
     * Same path as insertCallItem; both go through insertRow.
     */
    public boolean addCallItem(CallItemInfo item) {
        return insertRow(item);
    }

    private boolean insertRow(CallItemInfo item) {
        ContentResolver resolver = AntiharassApplication.getContext().getContentResolver();
        ContentValues values = CallLogItemDBHelper.toContentValues(item);
        // Stays true unless insert throws, so a null Uri returned by the provider still counts as
        // success.
        boolean success = true;

        try {
            Uri packageURI = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
            ensureProviderClient(packageURI);
            resolver.insert(packageURI, values);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    private boolean bulkInsertRows(List<CallItemInfo> items) {
        boolean success = false;
        ContentResolver resolver = AntiharassApplication.getContext().getContentResolver();
        Uri packageURI = CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext());
        ensureProviderClient(packageURI);
        // items must be non-null. The conversion runs outside the try, so an exception there
        // reaches the caller instead of becoming false.
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = CallLogItemDBHelper.toContentValues(items.get(i));
        }
        try {
            resolver.bulkInsert(CallLogItemProvider.getCallLogItemUriV3(AntiharassApplication.getContext()), values);
            // Set once bulkInsert returns, whatever row count it reports.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * The boolean from addCallItem is discarded, so the caller gets no signal of failure.
     */
    public void addCallItemSilently(CallItemInfo item) {
        addCallItem(item);
    }

    /**
     * Reads the row the cursor is currently on. The caller is responsible for positioning it, and
     * this method does not advance it.
     */
    private CallItemInfo cursorToCallItem(Cursor c) {
        if (c == null) {
            return null;
        }

        String number = c.getString(c.getColumnIndex("number"));
        String name = c.getString(c.getColumnIndex("name"));
        int type = c.getInt(c.getColumnIndex("mark_type"));
        String content = c.getString(c.getColumnIndex("mark_str"));
        String location = c.getString(c.getColumnIndex("location"));
        long timestamp = c.getLong(c.getColumnIndex("timestamp"));
        int callType = c.getInt(c.getColumnIndex("call_type"));
        int callTime = c.getInt(c.getColumnIndex("call_time"));
        int numberType = c.getInt(c.getColumnIndex("number_type"));
        int callCount = c.getInt(c.getColumnIndex("call_count"));
        // Only a stored 1 counts as blocked; 0 or any other value gives false.
        boolean inBlocked = c.getInt(c.getColumnIndex("is_block")) == 1 ? true : false;

        int markFrom = c.getInt(c.getColumnIndex("mark_from"));
        int autoIntercept = c.getInt(c.getColumnIndex("auto_intercept"));

        int deleteFlag = c.getInt(c.getColumnIndex("delete_flag"));
        CallItemInfo callItem = new CallItemInfo(number, name, type, content, location, timestamp, callType, callTime,
                numberType, callCount, inBlocked, markFrom, autoIntercept, deleteFlag);
        return callItem;
    }

    private List<CallItemInfo> cursorToList(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        List<CallItemInfo> callItems = new ArrayList<CallItemInfo>();
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs and
        // an empty list is returned rather than null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CallItemInfo item = cursorToCallItem(cursor);
            if (item != null) {
                callItems.add(item);
            }
            cursor.moveToNext();
        }

        return callItems;
    }

    private HashMap<String,CallItemInfo> cursorToMap(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        // Keyed by number, so only one row per number survives; the last one read wins.
        HashMap<String,CallItemInfo> callItems = new HashMap<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CallItemInfo item = cursorToCallItem(cursor);
            if (item != null) {
                callItems.put(item.number,item);
            }
            cursor.moveToNext();
        }

        return callItems;
    }
}
