/*
 * Keeps one shared SQLite helper for "rules_file.db", whose single table white_rules_table stores
 * (group_id, item_id) pairs. getInstance builds the helper lazily with double-checked locking, and
 * getWritableDatabase caches the opened database under the same class lock. addWhiteRule runs a
 * count query first and inserts only when the pair is absent, so repeated calls leave one row per
 * pair. getWhiteRules reads every pair back as WhiteRuleInfo objects. Both methods print and
 * swallow exceptions and close their cursor in finally.
 */
package blocker.ks.cm.antivirus.antifraud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;

import java.util.ArrayList;
import java.util.List;

public class IMRulesFileDB extends SQLiteOpenHelper {
   /**
    * Volatile so that a thread passing the unlocked null check sees a fully constructed helper.
    */
   private static volatile IMRulesFileDB instance = null;
   /**
    * One handle cached for all callers and never closed here; it stays null until an open
    * succeeds.
    */
   private SQLiteDatabase database;

   public static IMRulesFileDB getInstance() {
      if (instance == null) {
         synchronized(IMRulesFileDB.class) {
            if (instance == null) {
               // Built from the application context, so the singleton holds no Activity.
               instance = new IMRulesFileDB(AntiharassApplication.getContext());
            }
         }
      }

      return instance;
   }

   private IMRulesFileDB(Context context) {
      super(context, "rules_file.db", null, 1);
   }

   public void onCreate(SQLiteDatabase db) {
      createTable(db);
   }

   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // The helper is opened at version 1. CREATE TABLE IF NOT EXISTS leaves an existing table
      // untouched, so running this again is harmless.
      if (oldVersion <= 1) {
         createTable(db);
      }

   }

   // Opens the database once and keeps it; returns null if opening fails.
   public SQLiteDatabase getWritableDatabase() {
      synchronized(IMRulesFileDB.class) {
         try {
            if (this.database == null) {
               // A failed open leaves the field null, so the next call tries again.
               this.database = super.getWritableDatabase();
            }
         } catch (Throwable ex) {
            ex.printStackTrace();
         }

         return this.database;
      }
   }

   private static void createTable(SQLiteDatabase database) {
      // id is an INTEGER PRIMARY KEY and is filled automatically because inserts omit it; nothing
      // in the schema makes the pair unique.
      database.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS white_rules_table(").append("id INTEGER  PRIMARY KEY,").append("group_id INTEGER,").append("item_id INTEGER").append(")").toString());
   }

   public final void addWhiteRule(AntiFraudInfo info) {
      Cursor cursor = null;
      SQLiteDatabase database = this.getWritableDatabase();
      if(database != null) {
         int rulesId = info.getRulesId();
         int fraudId = info.getFraudId();

         try {
            // Both ids are ints joined into the SQL, e.g. rulesId 3 and fraudId 17 give "...where
            // group_id=3 and item_id=17".
            cursor = database.rawQuery("SELECT count(*) from white_rules_table where group_id=" + rulesId + " and item_id=" + fraudId, (String[])null);
            long count;
            if(cursor != null) {
               // count(*) always yields exactly one row, so moveToFirst lands on it.
               cursor.moveToFirst();
               count = cursor.getLong(0);
            } else {
               count = 0L;
            }

            if(count <= 0L) {
               ContentValues values = new ContentValues();
               values.put("group_id", Integer.valueOf(info.getRulesId()));
               values.put("item_id", Integer.valueOf(info.getFraudId()));
               database.insert("white_rules_table", (String)null, values);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         } finally {
            closeCursor(cursor);
         }
      }

   }

   /**
    * Returns null, not an empty list, when the database is unavailable, the table is empty or the
    * query throws.
    */
   public final List<WhiteRuleInfo> getWhiteRules() {
      ArrayList arrayList = null;
      SQLiteDatabase database = getWritableDatabase();
      if(database != null) {
         Cursor cursor;
         cursor = null;
         try {
            cursor = database.rawQuery("SELECT group_id,item_id FROM white_rules_table", (String[])null);
            if(cursor != null && cursor.getCount() > 0) {
               arrayList = new ArrayList();
               while (cursor.moveToNext()) {
                  WhiteRuleInfo info = new WhiteRuleInfo();
                  info.groupId = cursor.getInt(0);
                  info.itemId = cursor.getInt(1);
                  arrayList.add(info);
               }
               // The finally block still runs after this return, closing the cursor once the list
               // is built.
               return arrayList;
            }
         } catch (Throwable ex) {
            ex.printStackTrace();
         } finally {
            closeCursor(cursor);
         }
      }
      return arrayList;
   }

   /**
    * Accepts null so callers can pass a cursor that was never assigned.
    */
   private static void closeCursor(Cursor cursor) {
      if(cursor != null) {
         try {
            cursor.close();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

   }
}
