/*
 * A content provider over the call_log_v3 table of CallLogItemDBHelper. Its authority is built
 * once, from an optional authorities_prefix meta-data value plus a fixed suffix, and cached in a
 * static field, so the URIs from the static helpers match those registered in onCreate. query
 * serves the whole table or one number, and insert adds or replaces a row by number. delete trims,
 * clears or removes one number, and update changes nothing.
 */
package blocker.com.alterel.security.callblock.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CallLogItemProvider extends ContentProvider {

    /**
     * Filled by the first getAuthority call and then reused for the rest of the process, whatever
     * context later calls pass.
     */
    private static String authority         = null;

    /**
     * Static, and rebuilt by each onCreate. Unregistered paths match as NO_MATCH.
     */
    private static UriMatcher uriMatcher;
    private static final int     V3_PHONE_CALL     = 10;
    private static final int     V3_PHONE_CALL_ONE = 11;
    private static final int     CHECK_AND_CLEAN   = 12;
    public static final int    CALL_LOG_DELETE = 13;
    public static final int    CALL_LOG_DELETE_SINGLE = 14;
    private CallLogItemDBHelper dbHelper;

    private static String getAuthority(Context context) {
        if (authority == null) {
            String authorityPrefix = "";
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
                // A missing meta-data bundle or key, or a failed lookup, leaves the prefix empty,
                // so the authority is just the suffix.
                authorityPrefix = ai.metaData.getString("authorities_prefix");
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder _sb = new StringBuilder();
            if(authorityPrefix == null){
                authorityPrefix = "";
            }
            _sb.append(authorityPrefix)
               .append("com.alterel.security.callblock.call");
            authority = _sb.toString();
        }
        return authority;
    }

    public static Uri getCallLogItemUriV3(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + "v3phonecall");
    }

    public static Uri getSpecificCallUriV3(Context context, String number) {
        // The row URI is the table URI plus the number as its last path segment, which query and
        // delete read back with getLastPathSegment.
        return Uri.withAppendedPath(getCallLogItemUriV3(context), number);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new CallLogItemDBHelper(getContext());
        // Called to fill the static authority field, which the addURI calls below read.
        getAuthority(getContext());
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(authority, "v3phonecall",
                          V3_PHONE_CALL);
        // The * wildcard matches a single path segment, so a URI ending in v3phonecall/12345
        // matches V3_PHONE_CALL_ONE with 12345 as the number.
        uriMatcher.addURI(authority, "v3phonecall/*",
                          V3_PHONE_CALL_ONE);
        uriMatcher.addURI(authority, "v3phonecallcheck", CHECK_AND_CLEAN);
        uriMatcher.addURI(authority, "v3phonecalldelete", CALL_LOG_DELETE);
        uriMatcher.addURI(authority, "v3phonecalldelete/*", CALL_LOG_DELETE_SINGLE);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        // Only the two v3phonecall patterns can be queried. The check and delete URIs throw here,
        // just as unknown ones do.
        switch (uriMatcher.match(uri)) {
            case V3_PHONE_CALL:
                db = dbHelper.getReadableDatabase();
                if (db != null && db.isOpen()) {
                    cursor = db.query(CallLogItemDBHelper.TABLE_V3_CALLLOG,
                                      projection, selection, selectionArgs, null, null,
                                      sortOrder);
                    if (cursor != null) {
                        // Ties the cursor to the request URI so that the change notifications sent
                        // by insert and delete can reach it.
                        cursor.setNotificationUri(getContext()
                                .getContentResolver(), uri);
                    }
                }
                break;
            case V3_PHONE_CALL_ONE:
                db = dbHelper.getReadableDatabase();
                if (db != null && db.isOpen()) {
                    // The caller's selection and sort order are ignored and the row is chosen only
                    // by the number. Since number is the primary key, at most one row comes back.
                    cursor = db.query(CallLogItemDBHelper.TABLE_V3_CALLLOG,
                                      projection, "number=?", new String[]{
                                              uri.getLastPathSegment()
                                      }, null, null,
                                      null);
                    if (cursor != null) {
                        cursor.setNotificationUri(getContext()
                                .getContentResolver(), uri);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        switch (uriMatcher.match(uri)) {
            case V3_PHONE_CALL:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so inserting an
                    // existing number replaces the whole row. The shared database stays open,
                    // and null is returned on failure.
                    long rowId = db.insertWithOnConflict(
                            CallLogItemDBHelper.TABLE_V3_CALLLOG, null, values,
                            5);
                    if (rowId != -1) {
                        // On success the returned and notified URI is the row URI for the inserted
                        // number, not the table URI.
                        String number = values.getAsString("number");
                        resultUri = getSpecificCallUriV3(getContext(), number);
                        getContext().getContentResolver().notifyChange(resultUri, null);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        return resultUri;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int affectedRows = 0;
        SQLiteDatabase db = null;
        switch (uriMatcher.match(uri)) {
            case CHECK_AND_CLEAN:
                db = dbHelper.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    // Trimming happens only above 500 rows. At 501 rows the 100 numbers with the
                    // smallest timestamps are removed, leaving 401. Because number is unique,
                    // DISTINCT selects whole rows. This case returns 0 even when rows were
                    // removed.
                    int count = countRows(db);
                    if (count > 500) {
                        // drop the 100 oldest entries
                        db.execSQL(
                            "DELETE FROM " +
                            CallLogItemDBHelper.TABLE_V3_CALLLOG +
                            " WHERE number" +
                            " IN (SELECT DISTINCT number from " +
                            CallLogItemDBHelper.TABLE_V3_CALLLOG + " order by timestamp" +
                            " limit ?)", new Object[] {
                                100
                            });
                        getContext().getContentResolver().notifyChange(
                                getCallLogItemUriV3(getContext()), null);
                    }
                }
                break;
            case CALL_LOG_DELETE:
                db = dbHelper.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    // A null where clause deletes every row, and the count of removed rows is
                    // returned.
                    affectedRows = db.delete(CallLogItemDBHelper.TABLE_V3_CALLLOG, null, null);
                    if (affectedRows > 0) {
                        getContext().getContentResolver().notifyChange(
                                getCallLogItemUriV3(getContext()), null);
                    }
                }
                break;
            case CALL_LOG_DELETE_SINGLE:
                db = dbHelper.getReadableDatabase();
                if (db != null && db.isOpen()) {
                    // The number comes from the URI. The where and selectionArgs parameters are
                    // ignored in every case of this method.
                    String number = uri.getLastPathSegment();

                    affectedRows = db.delete(CallLogItemDBHelper.TABLE_V3_CALLLOG, "number=?",
                            new String[] {number});

                    if (affectedRows > 0) {
                        getContext().getContentResolver().notifyChange(
                                getCallLogItemUriV3(getContext()), null);
                    }
                }
                break;
            default:
                // Unknown URIs return 0 here, while query and insert throw for them.
                break;
        }
        return affectedRows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        return 0;
    }

    /**
     * Failures are printed, not thrown, and give 0, so CHECK_AND_CLEAN then skips trimming.
     */
    private static int countRows(SQLiteDatabase db) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(
                "select count(*) from " + CallLogItemDBHelper.TABLE_V3_CALLLOG, null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
