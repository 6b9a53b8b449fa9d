/*
 * SQLite helper for the article_info table of pushed articles, holding each row's id, article id
 * and read state among other fields. Every query goes through getWritableDatabase, which opens one
 * SQLiteDatabase on first use and caches it for later calls. If the database cannot be opened or a
 * query throws, the query methods return a default: false, -1 or an empty list. ArticleScoreRule
 * uses getLastArticleIndex to pick a starting row and getArticlesAfter to read the rows past it.
 */
package blocker.ks.cm.antivirus.protection.score.rule;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import blocker.com.alterel.security.log.AntiharassLogger;

public class PushArticleInfoDB extends SQLiteOpenHelper {

    /**
     * Kept so that a database that fails to open can be deleted and recreated.
     */
    private Context mContext;
    /**
     * Files created at version 1 or earlier go through onUpgrade when opened at this version.
     */
    private static final int version = 2;
    private static final String name = "remind_article_id.db";
    private static final String tableName = "article_info";

    /**
     * id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as the
     * upgrade copy does.
     */
    private static final String TABLE_ARTICLE_ID = "CREATE TABLE IF NOT EXISTS " + tableName
            + "(" + "id INTEGER  PRIMARY KEY,"
            + "article_id INTEGER,"
            + "read_state INTEGER,"
            + "time TEXT,"
            + "title TEXT,"
            + "sub_title TEXT,"
            + "url TEXT,"
            + "imgUrl TEXT,"
            + "type INTEGER"
            + ")";

    /**
     * Cached handle shared by all queries; closeDatabase clears it so the next getWritableDatabase
     * opens again.
     */
    private SQLiteDatabase database;

    public PushArticleInfoDB(Context context) {
        super(context, name, null, version);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private static void createTable(SQLiteDatabase db) {
        db.execSQL(TABLE_ARTICLE_ID);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Older files get the new table, and each row of the old article_id table is copied in.
        // Its first column becomes article_id and its second becomes read_state, the other listed
        // columns get empty strings, and SQLite assigns id.
        if (oldVersion <= 1) {
            createTable(db);
            if (null != db) {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery("SELECT * FROM article_id", null);
                    // The inserts share one transaction, which is marked successful only after
                    // every row has been copied.
                    db.beginTransaction();
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            db.execSQL(
                                    "insert into article_info(article_id,read_state,time,sub_title,url,imgUrl,type) values (?,?,?,?,?,?,?)",
                                    new String[]{cursor.getString(0), cursor.getInt(1) + "",
                                            "", "", "", "", ""});
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    closeCursor(cursor);
                }
            }
        }
    }

    /**
     * Called from finally blocks so every query path ends here; errors from close are printed, not
     * thrown.
     */
    private static void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the cached handle if there is one and clears it, so the next getWritableDatabase
     * opens a fresh handle.
     */
    public final void closeDatabase() {
        if (database == null || database == null) {
            database = null;
            return;
        }
        try {
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        database = null;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase writableDatabase;
        // Locks on the class so concurrent callers share one opened handle, and the handle is read
        // inside the lock.
        synchronized (PushArticleInfoDB.class) {
            try {
                if (null == database) {
                    database = super.getWritableDatabase();
                }
            } catch (SQLException e) {
                // 打开失败时删除数据库后重建
                try {
                    // When opening fails with SQLException, the file is deleted and opened once
                    // more, which recreates the table through onCreate. If that also fails, or
                    // another exception occurs, the cached handle stays as it was and may be null.
                    mContext.deleteDatabase(name);
                    database = super.getWritableDatabase();
                } catch (SQLException e2) {
                } catch (Exception e3) {
                }
            } catch (Exception e4) {
            }
            writableDatabase = database;
        }
        return writableDatabase;
    }

    /**
     * 根据文章id获知该文章有无被点击过
     */
    public final boolean isArticleClicked(int articleId) {
        // Returns false when the row is missing, when read_state is 0, when the database is
        // unavailable, or when the query fails. The query reads read_state from the article_info
        // table.
        SQLiteDatabase sqlDB = getWritableDatabase();
        if (null == sqlDB) {
            return false;
        }

        Cursor cursor = null;
        boolean result = false;

        try {
            //                                                              字段:点击状态
            cursor = sqlDB.rawQuery("SELECT read_state FROM article_info where article_id = ?",
                    new String[]{String.valueOf(articleId)});
            // Only the first row the cursor returns decides the result.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                int value = cursor.getInt(0);

                if (value != 0) {
                    result = true;
                }

                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * 获取数据库最后的一篇文章的索引
     */
    public final int getLastArticleIndex() {
        SQLiteDatabase sqlDB = getWritableDatabase();
        if (null == sqlDB) {
            return -1;
        }

        Cursor cursor = null;
        int lastIndex = -1;

        try {
            //                                             字段:数据库id  表名                   这一列>-1
            cursor = sqlDB.rawQuery("SELECT id FROM article_info where id > '-1' ", null);
            if (cursor != null && cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex("id");
                if (cursor.moveToLast()) {
                    lastIndex = cursor.getInt(idIndex);

                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Score", "PushArticleInfoDB 获取数据最后一篇文章的索引Index => " + lastIndex);
                    }
                } else {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            lastIndex = -1;
        } finally {
            closeCursor(cursor);
        }

        return lastIndex;
    }

    /**
     * 从数据库中读取index之后的所有文章数据
     *
     * @param index 读取index之后的
     * @return 读取到的所有数据数值对
     */
    public final List<Article> getArticlesAfter(int index) {
        SQLiteDatabase sqlDB = getWritableDatabase();
        if (null == sqlDB) {
            return new ArrayList<Article>();
        }

        Cursor cursor = null;
        List<Article> articles = new ArrayList<Article>();

        try {
            //                                             字段:数据库id,已读状态,文章id
            cursor = sqlDB.rawQuery("SELECT id,read_state,article_id FROM article_info where id > '" + index + "' ", null);
            if (cursor != null && cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex("id");
                int readStateIndex = cursor.getColumnIndex("read_state");
                int articleIdIndex = cursor.getColumnIndex("article_id");

                while (cursor.moveToNext()) {

                    int id = cursor.getInt(idIndex);
                    int articleId = cursor.getInt(articleIdIndex);
                    // Any non-zero read_state counts as read, matching isArticleClicked.
                    boolean isRead = cursor.getInt(readStateIndex) != 0;

                    Article article = new Article(id, articleId, isRead);
                    articles.add(article);

                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Score", "PushArticleInfoDB 数据库读取文章 => " + article);
                    }
                }

                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        // If a query fails partway, the list still holds the rows read before the error.
        return articles;
    }

}
