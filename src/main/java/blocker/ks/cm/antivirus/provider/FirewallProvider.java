/*
 * Exposes the firewall SQLite database through a content provider, where each path segment under
 * the base authority names one table and a trailing numeric segment selects one row by _id. The
 * static URI matcher turns a table's position in TABLE_NAMES into a match code. Query, insert,
 * delete and update reduce that code modulo 100 to pick the table. DatabaseHelper creates and
 * upgrades the schema and opens the writable database on first use, caching it in the provider's
 * database field, which all four operations reach through getDatabase. Successful writes notify
 * the content resolver so that observers of the URI can reload.
 */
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
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FirewallProvider extends ContentProvider {
    /**
     * Table names shared with the contract classes, so their URIs match the paths registered
     * below.
     */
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

    /**
     * These are the same strings as entries in TABLE_NAMES; the contracts use them to build their
     * URIs.
     */
    public static final String TABLE_DND_INTERCEPT_MSG_LIST = "dnd_intercept_msg_list";
    public static final String TABLE_ANTI_FRAUD_MSG_LIST = "anti_fraud_msg_list";

    /**
     * Returns -1 for unregistered URIs, and each operation checks for that before indexing
     * TABLE_NAMES.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Replaced by getDatabase when opening fails and the database file is deleted and recreated.
     */
    DatabaseHelper databaseHelper;
    /**
     * Cached writable database, set by onCreate or later by getDatabase; while it is null,
     * getDatabase tries to open it again.
     */
    SQLiteDatabase database;

    static {
        // Registers two codes per table: the index for the whole table and the index plus 100 for
        // a row path. For example, anti_fraud_msg_list at index 9 gets 9 and 109. This scheme
        // holds only while the array has fewer than 100 names.
        for (int i = 0; i < TABLE_NAMES.length; i++) {
            uriMatcher.addURI(FirewallUri.baseUri.getAuthority(), TABLE_NAMES[i], i);
            uriMatcher.addURI(FirewallUri.baseUri.getAuthority(), TABLE_NAMES[i] + "/#", i + 100);
        }
    }

    /**
     * Open failures are swallowed and true is still returned, so the first operation retries the
     * open through getDatabase.
     */
    public boolean onCreate() {
        Context context = getContext();
        this.databaseHelper = new DatabaseHelper(this, context);
        try {
            this.database = this.databaseHelper.getWritableDatabase();
        } catch (SQLException e) {
        } catch (Throwable th) {
        }
        return true;
    }

    /**
     * Returns null when no database could be opened; otherwise it queries the matched table and
     * registers the URI for change notifications.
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
            // A non-empty projection gets _id appended, so ["name"] becomes ["name", "_id AS
            // _id"]; a null or empty projection stays null, which selects every column.
            if (projection != null && projection.length > 0) {
                projections = new String[(projection.length + 1)];
                System.arraycopy(projection, 0, projections, 0, projection.length);
                projections[projection.length] = "_id AS _id";
            }
            // Row URIs combine the id with the caller's selection: .../user_rules/7 with "name =
            // ?" gives "(_id = 7) AND (name = ?)", and with a null selection it gives just "_id =
            // 7". The # pattern guarantees digits, but an id too large for a long makes
            // Long.valueOf throw NumberFormatException.
            if (code >= 100) {
                selectionClause = DatabaseUtilsCompat.concatenateWhere("_id = " + Long.valueOf(uri.getLastPathSegment()).longValue(), selection);
            }
            // code % 100 maps both 9 and 109 to TABLE_NAMES[9].
            cursor = database.query(TABLE_NAMES[code % 100], projections, selectionClause, selectionArgs, null, null, sortOrder);
            // Lets the cursor's observers react when a later write calls notifyChange on this URI
            // or on a row URI beneath it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts into the matched table and returns the new row's URI. It returns null when the
     * database is unavailable or SQLiteDatabase.insert reports -1.
     */
    public Uri insert(Uri uri, ContentValues values) {
        Uri retUri = null;
        int code = uriMatcher.match(uri);
        // Only table-level codes pass this range check; a row URI such as .../user_rules/7 (code
        // 100) is rejected with an exception.
        if (code < 0 || code > 14) {
            throw new IllegalArgumentException("invalid URL to insert: " + uri);
        }
        SQLiteDatabase database = this.databaseHelper.getDatabase();
        if (database != null) {
            long id = database.insert(TABLE_NAMES[code % 100], null, values);
            if (id != -1) {
                try {
                    // Appends the new row id, so .../user_tags with id 5 gives .../user_tags/5,
                    // which is also the URI notified below.
                    retUri = ContentUris.withAppendedId(uri, id);
                } catch (Throwable e) {
                }
                getContext().getContentResolver().notifyChange(retUri, null);
            }
        }
        return retUri;
    }

    /**
     * Deletes matching rows, limited to one _id for row URIs, and notifies observers only if at
     * least one row was removed. It returns 0 when no database is available.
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
     * Uses the same selection handling and notification rule as delete, and returns 0 when no
     * database can be opened.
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

    /**
     * Owns schema creation and migration for firewall.db, plus the open-with-recovery logic that
     * works through the provider's fields.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        private FirewallProvider provider;
        private Context context;

        public DatabaseHelper(FirewallProvider provider, Context context) {
            // Schema version 13; raising it makes SQLiteOpenHelper call onUpgrade with the stored
            // version on the next open.
            super(context, "firewall.db", null, 13);
            this.provider = provider;
            this.context = context;
        }

        /**
         * Returns the cached database, opening it on first use. On SQLException the file is
         * deleted and a fresh helper is installed on the provider and opened, which runs onCreate
         * and loses every stored row. Any other failure leaves the field null, and callers then
         * return null or 0.
         */
        public final SQLiteDatabase getDatabase() {
            if (provider.database == null) {

                try {

                    provider.database = provider.databaseHelper.getWritableDatabase();

                } catch (SQLException e) {

                    try {

                        context.deleteDatabase("firewall.db");

                        // The new helper replaces provider.databaseHelper, so later calls go
                        // through it rather than this instance.
                        provider.databaseHelper = new DatabaseHelper(provider, context);

                        provider.database = provider.databaseHelper.getWritableDatabase();

                    } catch (Exception fatal) {

                    }

                } catch (Exception dbCreateErr) {
                }

            }
            return provider.database;
        }

        /**
         * Builds a new database by creating the first two tables and then running every migration
         * step in upgrade order, so a fresh install ends with the same schema as an upgraded one.
         * user_rules is created, then dropped and recreated with matcher_from before its later
         * columns are added.
         */
        public void onCreate(SQLiteDatabase db) {
            // on create phase
            executeSql(db,
                    "CREATE TABLE IF NOT EXISTS user_rules(_id INTEGER PRIMARY KEY,matcher_number TEXT,name TEXT)",
                    "CREATE TABLE IF NOT EXISTS call_block_logs(_id INTEGER PRIMARY KEY,number TEXT,name TEXT,block_date INTEGER)");
            createUserTagsAndCloudCacheTables(db);
            createSmsRulesTable(db);
            // remove old rule table, add the new ones
            recreateUserRulesTable(db);

            createUserWhiteListTable(db);
            addContentColumnToUserRules(db);

            createUserUnsubscribeRulesTable(db);

            createSubscribeKeywordsWhiteListTable(db);
            addInterceptColumnsToUserRules(db);

            createDndInterceptMsgListTable(db);

            // add anti fraud table
            createAntiFraudMsgListTable(db);

            createGuardianTable(db);
            createFamilyTable(db);

            createFraudMsgOfGuardianTable(db);
            createFamilyFraudInfoTable(db);

            addFraudLevelColumn(db);
        }

        /**
         * Applies every step whose threshold is at least the stored version, in ascending order.
         * For example, from version 9 it adds anti_fraud_msg_list, then the four guardian and
         * family tables, then the fraud_level column; from version 1 it runs every step. The order
         * matters because later steps alter tables that earlier ones create: fraud_level needs
         * anti_fraud_msg_list, and the user_rules columns must be added after that table is
         * dropped and recreated.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion <= 1) {
                createUserTagsAndCloudCacheTables(db);
            }
            if (oldVersion <= 2) {
                createSmsRulesTable(db);
            }
            if (oldVersion <= 3) {
                recreateUserRulesTable(db);
            }
            if (oldVersion <= 4) {
                createUserWhiteListTable(db);
            }
            if (oldVersion <= 5) {
                addContentColumnToUserRules(db);
            }
            if (oldVersion <= 6) {
                createUserUnsubscribeRulesTable(db);
            }
            if (oldVersion <= 7) {
                createSubscribeKeywordsWhiteListTable(db);
                addInterceptColumnsToUserRules(db);
            }
            if (oldVersion <= 8) {
                createDndInterceptMsgListTable(db);
            }
            // Versions 9 and 10 both reach this step; there is no separate branch for 9.
            if (oldVersion <= 10) {
                createAntiFraudMsgListTable(db);
            }
            if (oldVersion <= 11) {
                createGuardianTable(db);
                createFamilyTable(db);
                createFraudMsgOfGuardianTable(db);
                createFamilyFraudInfoTable(db);
            }
            if (oldVersion <= 12) {
                addFraudLevelColumn(db);
            }
        }

        private static void createSmsRulesTable(SQLiteDatabase db) {
            executeSql(db,
                    "CREATE TABLE IF NOT EXISTS sms_rules(_id INTEGER PRIMARY KEY,sys_id INTEGER,number TEXT,time TEXT,content TEXT,read_state INTEGER,pre_flag INTEGER,cleared INTEGER,not_blocked INTEGER)");
        }

        /**
         * Dropping discards any existing user rules; both statements share one transaction, so a
         * failed create also rolls back the drop.
         */
        private static void recreateUserRulesTable(SQLiteDatabase db) {
            executeSql(db, "DROP TABLE IF EXISTS user_rules", "CREATE TABLE IF NOT EXISTS user_rules(_id INTEGER PRIMARY KEY,matcher_number TEXT,name TEXT,matcher_from TEXT)");
        }

        private static void createUserTagsAndCloudCacheTables(SQLiteDatabase db) {
            executeSql(db,
                    "CREATE TABLE IF NOT EXISTS user_tags(_id INTEGER PRIMARY KEY,matcher_number TEXT UNIQUE,country_code TEXT,national_number TEXT,tag TEXT)",
                    "CREATE TABLE IF NOT EXISTS cloud_cache(_id INTEGER PRIMARY KEY,matcher_number TEXT UNIQUE,country_code TEXT,national_number TEXT,response_json TEXT,updatetime INTEGER)");

        }

        private static void createUserWhiteListTable(SQLiteDatabase db) {
            executeSql(db, "CREATE TABLE IF NOT EXISTS user_white_list(_id INTEGER PRIMARY KEY,matcher_number TEXT,name TEXT,matcher_from TEXT)");
        }

        private static void createUserUnsubscribeRulesTable(SQLiteDatabase db) {
            executeSql(db, "CREATE TABLE IF NOT EXISTS user_unsubscribe_rules(_id INTEGER PRIMARY KEY ,rules_number TEXT,rules_name TEXT)");
        }

        private static void createSubscribeKeywordsWhiteListTable(SQLiteDatabase db) {
            executeSql(db, "CREATE TABLE IF NOT EXISTS subscribe_keywords_white_list(_id INTEGER PRIMARY KEY ,keywords_name TEXT)");
        }

        private static void addContentColumnToUserRules(SQLiteDatabase db) {
            // ALTER TABLE fails if the column already exists, and executeSql only logs that, so
            // repeating this step does not stop the rest of the upgrade.
            executeSql(db, "ALTER TABLE user_rules ADD content varchar(50) DEFAULT '' ");
        }

        private static void addInterceptColumnsToUserRules(SQLiteDatabase db) {
            // Both columns are added in one transaction; if either ALTER fails, neither column is
            // added.
            executeSql(db, "ALTER TABLE user_rules ADD intercept_sms INTEGER DEFAULT '1' ", "ALTER TABLE user_rules ADD intercept_phone INTEGER DEFAULT '1' ");
        }

        private static void createDndInterceptMsgListTable(SQLiteDatabase db) {
            executeSql(db,
                    "CREATE TABLE IF NOT EXISTS dnd_intercept_msg_list(_id INTEGER PRIMARY KEY ,title TEXT ,content TEXT ,time LONG ,sms_tag INTEGER ,call_tag TEXT ,pkg_name TEXT ,notify_id TEXT ,group_type INTEGER )");

        }

        /**
         * AUTOINCREMENT keeps ids from being reused after deletes, unlike the tables with a plain
         * INTEGER PRIMARY KEY.
         */
        private static void createAntiFraudMsgListTable(SQLiteDatabase db) {
            executeSql(db,
                    "CREATE TABLE IF NOT EXISTS anti_fraud_msg_list(_id INTEGER PRIMARY KEY AUTOINCREMENT ,fraud_type INTEGER ,title TEXT ,content TEXT ,time LONG ,pkg_name TEXT ,url TEXT ,url_title TEXT ,url_sub_title TEXT ,desc TEXT ,rules_id INTEGER ,fraud_id INTEGER )");
        }

        private static void addFraudLevelColumn(SQLiteDatabase db) {
            executeSql(db, "ALTER TABLE anti_fraud_msg_list ADD fraud_level INTEGER DEFAULT 1");
        }

        /**
         * This table, f_family and fraud_msg_of_guardian declare no _id column, unlike the other
         * tables.
         */
        private static void createGuardianTable(SQLiteDatabase db) {
            executeSql(db,
                    "CREATE TABLE IF NOT EXISTS f_guardian(server_id INTEGER ,intercept_count INTEGER ,bind_timestamp LONG, current_user_id TEXT, guardian_id TEXT, guardian_nickname TEXT)");
        }

        private static void createFamilyTable(SQLiteDatabase db) {
            executeSql(db,
                    "CREATE TABLE IF NOT EXISTS f_family(server_id INTEGER ,bind_timestamp LONG ,intercept_count INTEGER, current_user_id TEXT, family_id TEXT, family_nickname TEXT)");
        }

        private static void createFraudMsgOfGuardianTable(SQLiteDatabase db) {
            executeSql(db,
                    "CREATE TABLE IF NOT EXISTS fraud_msg_of_guardian(guardian_id TEXT ,server_id INTEGER ,server_timestamp LONG ,msg_timestamp LONG ,family_id TEXT ,msg_type INTEGER ,sms_address TEXT ,sms_body TEXT ,ims_title TEXT ,ims_content TEXT ,ims_url TEXT ,ims_mark_info TEXT ,phone_number TEXT ,phone_marked_count INTEGER ,phone_location TEXT )");
        }

        private static void createFamilyFraudInfoTable(SQLiteDatabase db) {
            executeSql(db, "CREATE TABLE IF NOT EXISTS family_fraud_info(_id INTEGER PRIMARY KEY AUTOINCREMENT ,fraud_msg_info TEXT )");
        }

        // Runs the statements, inside one transaction when there is more than one.
        private static void executeSql(SQLiteDatabase db, String... sqlArray) {
            // An empty argument list does nothing.
            if (sqlArray.length != 0) {
                boolean bTransaction;
                if (sqlArray.length > 1) {
                    bTransaction = true;
                } else {
                    bTransaction = false;
                }
                try {
                    if (bTransaction) {
                        db.beginTransaction();
                    }
                    for (String sql : sqlArray) {
                        db.execSQL(sql);
                    }
                    if (bTransaction) {
                        db.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    // Failures are logged, not rethrown, so onCreate and onUpgrade go on to their
                    // next step. Inside a transaction, the skipped setTransactionSuccessful makes
                    // endTransaction roll back the earlier statements of that call.
                    Log.e("FirewallProvider", e.toString());
                } finally {
                    if (bTransaction) {
                        db.endTransaction();
                    }
                }
            }
        }
    }
}
