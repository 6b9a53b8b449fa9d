package blocker.ks.cm.antivirus.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;

/**
 * Content provider over firewall.db. Each table in TABLE_NAMES is reachable at baseUri/<table>,
 * and a single row at baseUri/<table>/<id>.
 */
public class FirewallProvider extends ContentProvider {
    public static final String TABLE_FAMILY = "f_family";
    public static final String TABLE_FAMILY_FRAUD_INFO = "family_fraud_info";
    public static final String TABLE_FRAUD_MSG_OF_GUARDIAN = "fraud_msg_of_guardian";
    public static final String TABLE_GUARDIAN = "f_guardian";

    // The index of a table in this array is its URI match code (plus 100 for single-row URIs).
    private static final String[] TABLE_NAMES = new String[]{
        "user_rules",
        "call_block_logs",
        "user_tags",
        "cloud_cache",
        "sms_rules",
        "user_white_list",
        "user_unsubscribe_rules",
        "subscribe_keywords_white_list",
        "dnd_intercept_msg_list",
        "anti_fraud_msg_list",
        TABLE_GUARDIAN,
        TABLE_FAMILY,
        TABLE_FRAUD_MSG_OF_GUARDIAN,
        TABLE_FAMILY_FRAUD_INFO};

    public static final String TABLE_DND_INTERCEPT_MSG_LIST = "dnd_intercept_msg_list";
    public static final String TABLE_ANTI_FRAUD_MSG_LIST = "anti_fraud_msg_list";

    /**
     * match() returns -1 for a URI that was never registered, and query, delete and update reject
     * that code.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    FirewallProvider$DatabaseHelper databaseHelper;
    SQLiteDatabase database;

    static {
        // Codes follow array order, so reordering TABLE_NAMES changes every code. For example,
        // sms_rules at index 4 gets code 4, and sms_rules/7 gets 104. Past 100 entries, table
        // codes would collide with single-row codes.
        for (int i = 0; i < TABLE_NAMES.length; i++) {
            uriMatcher.addURI(FirewallUri.baseUri.getAuthority(), TABLE_NAMES[i], i);
            uriMatcher.addURI(FirewallUri.baseUri.getAuthority(), TABLE_NAMES[i] + "/#", i + 100);
        }
    }

    /**
     * An open failure here is ignored because getDatabase() retries on first use. The method
     * returns true either way, so the provider still starts.
     */
    public boolean onCreate() {
        Context context = getContext();
        this.databaseHelper = new FirewallProvider$DatabaseHelper(this, context);
        try {
            this.database = this.databaseHelper.getWritableDatabase();
        } catch (SQLException e) {
        } catch (Throwable th) {
        }
        return true;
    }

    /**
     * Returns null instead of throwing when no database could be opened.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (!(this.databaseHelper == null || this.databaseHelper.getDatabase() == null)) {
            SQLiteDatabase database = this.databaseHelper.getDatabase();
            int code = uriMatcher.match(uri);
            if (code == -1) {
                throw new IllegalArgumentException("Unkown URL");
            }
            String selectionClause = selection;
            String[] projections = null;
            // A non-empty projection gets one extra column, so {"name"} becomes {"name", "_id AS
            // _id"}. A null or empty projection is passed on as null, which selects every column.
            if (projection != null && projection.length > 0) {
                projections = new String[(projection.length + 1)];
                System.arraycopy(projection, 0, projections, 0, projection.length);
                projections[projection.length] = "_id AS _id";
            }
            if (code >= 100) {
                selectionClause = DatabaseUtilsCompat.concatenateWhere("_id = " + Long.valueOf(uri.getLastPathSegment()).longValue(), selection);
            }
            // code % 100 maps a single-row code back to its table index, so 104 gives 4
            // (sms_rules).
            cursor = database.query(TABLE_NAMES[code % 100], projections, selectionClause, selectionArgs, null, null, sortOrder);
            // Observers of this URI are told to re-query when notifyChange is sent for it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * No MIME type is reported for any URI.
     */
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns null when the database is unavailable or insert() reports -1.
     */
    public Uri insert(Uri uri, ContentValues values) {
        Uri retUri = null;
        int code = uriMatcher.match(uri);
        if (code < 0 || code > 14) {
            throw new IllegalArgumentException("invalid URL to insert: " + uri);
        }
        SQLiteDatabase database = this.databaseHelper.getDatabase();
        if (database != null) {
            long id = database.insert(TABLE_NAMES[code % 100], null, values);
            if (id != -1) {
                try {
                    retUri = ContentUris.withAppendedId(uri, id);
                } catch (Throwable e) {
                }
                getContext().getContentResolver().notifyChange(retUri, null);
            }
        }
        return retUri;
    }

    /**
     * Returns 0 without throwing when the database is unavailable. Observers are notified only
     * when at least one row was removed.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String selectionClause = selection;
        int ret = 0;
        if (!(this.databaseHelper == null || this.databaseHelper.getDatabase() == null)) {
            SQLiteDatabase database = this.databaseHelper.getDatabase();
            int code = uriMatcher.match(uri);
            if (code == -1) {
                throw new IllegalArgumentException("Unkown URL");
            }
            if (code >= 100) {
                selectionClause = DatabaseUtilsCompat.concatenateWhere("_id = " + Long.valueOf(uri.getLastPathSegment()).longValue(), selection);
            }
            ret = database.delete(TABLE_NAMES[code % 100], selectionClause, selectionArgs);
            if (ret > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return ret;
    }

    /**
     * Returns 0 when either database reference is null. Observers are notified only when rows
     * changed.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String selectionClause = selection;
        int ret = 0;
        if (!(this.databaseHelper == null || this.databaseHelper.getDatabase() == null)) {
            if (this.database != null) {
                SQLiteDatabase database = this.databaseHelper.getDatabase();
                int code = uriMatcher.match(uri);
                if (code == -1) {
                    throw new IllegalArgumentException("Unkown URL");
                }
                if (code >= 100) {
                    selectionClause = DatabaseUtilsCompat.concatenateWhere("_id = " + Long.valueOf(uri.getLastPathSegment()).longValue(), selection);
                }
                ret = database.update(TABLE_NAMES[code % 100], values, selectionClause, selectionArgs);
                if (ret > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
        }
        return ret;
    }
}
