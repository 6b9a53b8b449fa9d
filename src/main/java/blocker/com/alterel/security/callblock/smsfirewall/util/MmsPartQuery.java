package blocker.com.alterel.security.callblock.smsfirewall.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

/**
 * Utility for querying MMS parts from the system MMS provider.
 */
public final class MmsPartQuery {

    /** MMS part table URI. */
    public static final Uri mmsPartUri = Uri.parse("content://mms/part");

    /** MMS+SMS unified URI. */
    public static final Uri mmsSmsUri = Uri.parse("content://mms-sms");

    /** Projection columns for MMS part queries. */
    public static final String[] projection = new String[]{"_id", "mid", "text", "_data"};

    /** Part count recorded on the first query. */
    public static int partCount = -1;

    /** True before the first query; set to false once the first count is recorded. */
    private static boolean firstQuery = true;

    public static String lastData = "";

    public static long lastTimestamp = 0;

    /**
     * Returns true before the first {@link #hasMmsParts} call, false after.
     */
    public static boolean isFirstQuery() {
        return firstQuery;
    }

    /**
     * Check whether the MMS provider has any parts.
     *
     * On the first call the part count is recorded in {@link #partCount}.
     * Any failure during the query yields false.
     *
     * @param context Application context
     * @return true if MMS provider has at least one part
     */
    public static boolean hasMmsParts(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(mmsPartUri, projection, null, null, "_id asc");
            // If the provider returns no cursor, this line throws and the catch returns false.
            int count = cursor.getCount();
            // First query: record the initial baseline
            if (firstQuery) {
                // The baseline comes from the first query that gets this far. A failed earlier
                // call leaves firstQuery true, so a later call records it. Until then partCount
                // stays -1.
                partCount = count;
                firstQuery = false;
            }
            // The permission flag is marked only after a successful query, never when the query
            // fails.
            if (!AntiharassSettings.isMmsPermissionRequested())
                AntiharassSettings.markMmsPermissionRequested();
            return count > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                try {
                    // Close errors are only printed, so they never change the value already being
                    // returned.
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
