package blocker.ks.cm.antivirus.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens firewall.db at schema version 13. onCreate builds the full schema in one pass, and
 * onUpgrade applies only the steps newer than the stored version.
 */
class FirewallProvider$DatabaseHelper extends SQLiteOpenHelper {
    private FirewallProvider provider;
    private Context context;

    public FirewallProvider$DatabaseHelper(FirewallProvider provider, Context context) {
        super(context, "firewall.db", null, 13);
        this.provider = provider;
        this.context = context;
    }

    /**
     * Opens once and caches the result in provider.database. On SQLException the file is deleted
     * and rebuilt by a fresh helper, losing every stored row. Any other failure leaves the field
     * null, which the provider methods treat as no database.
     */
    public final SQLiteDatabase getDatabase() {
        if (provider.database == null) {

            try {

                provider.database = provider.databaseHelper.getWritableDatabase();

            } catch (SQLException e) {

                try {

                    context.deleteDatabase("firewall.db");

                    provider.databaseHelper = new FirewallProvider$DatabaseHelper(provider, context);

                    provider.database = provider.databaseHelper.getWritableDatabase();

                } catch (Exception fatal) {

                }

            } catch (Exception dbCreateErr) {
            }

        }
        return provider.database;
    }

    /**
     * Replays every upgrade step in version order, so a fresh database ends with the same schema
     * as an upgraded one.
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

        // Needs anti_fraud_msg_list to exist, so it stays after that table is created.
        addFraudLevelColumn(db);
    }

    /**
     * Each block fires for every older version, so upgrading from 3 runs steps 3 through 12 in
     * order. Versions 9 and 10 share one block.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
            createUserTagsAndCloudCacheTables(db);
        }
        if (oldVersion <= 2) {
            createSmsRulesTable(db);
        }
        // Drops user_rules, so rules saved at version 3 or earlier are discarded.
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
     * The drop and create share one transaction, so if the create fails, the drop is rolled back
     * too.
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

    /**
     * ALTER TABLE ADD errors when the column already exists. executeSql logs the error and
     * continues.
     */
    private static void addContentColumnToUserRules(SQLiteDatabase db) {
        executeSql(db, "ALTER TABLE user_rules ADD content varchar(50) DEFAULT '' ");
    }

    /**
     * Both columns are added in one transaction, so a failure on the second also rolls back the
     * first.
     */
    private static void addInterceptColumnsToUserRules(SQLiteDatabase db) {
        executeSql(db, "ALTER TABLE user_rules ADD intercept_sms INTEGER DEFAULT '1' ", "ALTER TABLE user_rules ADD intercept_phone INTEGER DEFAULT '1' ");
    }

    private static void createDndInterceptMsgListTable(SQLiteDatabase db) {
        executeSql(db,
                "CREATE TABLE IF NOT EXISTS dnd_intercept_msg_list(_id INTEGER PRIMARY KEY ,title TEXT ,content TEXT ,time LONG ,sms_tag INTEGER ,call_tag TEXT ,pkg_name TEXT ,notify_id TEXT ,group_type INTEGER )");

    }

    private static void createAntiFraudMsgListTable(SQLiteDatabase db) {
        executeSql(db,
                "CREATE TABLE IF NOT EXISTS anti_fraud_msg_list(_id INTEGER PRIMARY KEY AUTOINCREMENT ,fraud_type INTEGER ,title TEXT ,content TEXT ,time LONG ,pkg_name TEXT ,url TEXT ,url_title TEXT ,url_sub_title TEXT ,desc TEXT ,rules_id INTEGER ,fraud_id INTEGER )");
    }

    private static void addFraudLevelColumn(SQLiteDatabase db) {
        executeSql(db, "ALTER TABLE anti_fraud_msg_list ADD fraud_level INTEGER DEFAULT 1");
    }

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
                Log.e("FirewallProvider", e.toString());
            } finally {
                if (bTransaction) {
                    db.endTransaction();
                }
            }
        }
    }
}
