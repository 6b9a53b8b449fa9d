/*
 * Opens the call marker SQLite database and defines call_log_v3, which keeps one row per phone
 * number with mark, location, call and flag columns. onCreate builds that table directly.
 * onUpgrade migrates older files step by step inside one transaction. toContentValues turns a
 * CallItemInfo into the column map that CallLogItemProvider inserts.
 */
package blocker.com.alterel.security.callblock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

public class CallLogItemDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_CALLLOG       = "call_log";
    private static final String CALL_MARKER_DB_NAME = "call_marker.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on the next open. Each new column needs
     * both an upgrade step there and an entry in createTable for fresh databases.
     */
    private static final int    DB_VERSION          = 5;

    public static final String  TABLE_V3_CALLLOG   = "call_log_v3";

    /**
     * The version goes straight to SQLiteOpenHelper. The public constructors fix it at DB_VERSION,
     * and the no-name constructor also fixes the file name.
     */
    private CallLogItemDBHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public CallLogItemDBHelper(Context context, String name) {
        this(context, name, DB_VERSION);
    }

    public CallLogItemDBHelper(Context context) {
        this(context, CALL_MARKER_DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);

    }

    /**
     * Runs for fresh databases and for upgrades from below version 3. number is the primary key,
     * so each number has at most one row, which the provider's replace-on-conflict insert relies
     * on.
     */
    private static void createTable(final SQLiteDatabase db) {
        try {
            db.beginTransaction();
            String sql = "create table "
                    + TABLE_V3_CALLLOG
                    + "("
                    + "number VARCHAR PRIMARY KEY"
                    + ","
                    + "name"
                    + " "
                    + "VARCHAR"
                    + ","
                    + "mark_type INTEGER"
                    + ","
                    + "mark_str VARCHAR"
                    + ","
                    + "location"
                    + " "
                    + "VARCHAR" + "," + "timestamp" + " "
                    + "INTEGER" + "," + "call_type" + " "
                    + "INTEGER" + "," + "call_time" + " "
                    + "INTEGER" + "," + "number_type" + " "
                    + "INTEGER" + "," + "call_count" + " "
                    + "INTEGER" + "," + "is_block" + " "
                    + "INTEGER" + "," + "mark_from" + " "
                    + "INTEGER" + "," + "auto_intercept" + " "
                    + "INTEGER" + "," + "delete_flag" + " "
                    + "INTEGER" + ")";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is printed and swallowed. endTransaction then rolls back without
            // setTransactionSuccessful, so the table stays missing and the caller sees no
            // exception.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Each oldVersion < n block also runs for older versions unless noted, so the steps apply in
            // ascending order inside one transaction. Any RuntimeException rolls everything back
            // and is rethrown, so opening the database fails.
            System.out.println("oldVersion: " + oldVersion + " newVersion: "
                    + newVersion);
            db.beginTransaction();
            if (oldVersion < 2) {
                // The version 1 table unknowncall is renamed to call_log and given three more
                // columns. The provider in this document reads and writes only call_log_v3.
                String sql = "ALTER TABLE " + "unknowncall"
                        + " RENAME TO " + TABLE_CALLLOG;
                db.execSQL(sql);

                sql = "ALTER TABLE " + TABLE_CALLLOG
                        + " ADD COLUMN " + "location VARCHAR";
                db.execSQL(sql);

                sql = "ALTER TABLE " + TABLE_CALLLOG
                        + " ADD COLUMN " + "call_type INTEGER DEFAULT -1";
                db.execSQL(sql);

                sql = "ALTER TABLE " + TABLE_CALLLOG + " ADD COLUMN "
                        + "isBlocked INTEGER DEFAULT 0";
                db.execSQL(sql);
            }

            if (oldVersion < 3) {
                createTable(db);
            }

            // Steps 4 and 5 alter a call_log_v3 made at version 3 or later; step 3 already creates
            // these columns, so they are skipped for older versions.
            if (oldVersion >= 3 && oldVersion < 4) {
                String sql = "ALTER TABLE " + CallLogItemDBHelper.TABLE_V3_CALLLOG
                        + " ADD COLUMN " + "auto_intercept"
                        + " INTEGER DEFAULT -1";
                db.execSQL(sql);
            }

            // Example: from version 3 both ALTER blocks run, from version 4 only this one runs,
            // and from versions 1 or 2 neither runs.
            if (oldVersion >= 3 && oldVersion < 5) {
                String sql = "ALTER TABLE " + CallLogItemDBHelper.TABLE_V3_CALLLOG
                        + " ADD COLUMN " + "delete_flag"
                        + " INTEGER DEFAULT 0";
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * mark_type is left out when it is -1, and mark_str is left out when empty. Because the
     * provider inserts with replace, an existing row for the number is deleted, so those columns
     * become NULL rather than keeping their old values.
     */
    public static ContentValues toContentValues(CallItemInfo item) {
        ContentValues values = new ContentValues();
        values.put("number", item.number);
        values.put("name", item.name);
        if (item.markType != -1) {
            values.put("mark_type", item.markType);
        }
        if (!TextUtils.isEmpty(item.markStr)) {
            values.put("mark_str", item.markStr);
        }
        values.put("location", item.location);
        values.put("timestamp", item.timeStamp);
        values.put("call_type", item.callType);
        values.put("call_time", item.callTime);
        values.put("number_type", item.numberType);
        values.put("call_count", item.callCount);
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        values.put("is_block", item.isBlocked ? 1: 0);
        values.put("mark_from", item.markFrom);
        // These two fields fill auto_intercept and delete_flag, the columns that upgrade steps 4
        // and 5 add to older files.
        values.put("auto_intercept", item.markAutoIntercept);
        values.put("delete_flag", item.markFlags);
        return values;
    }
}
