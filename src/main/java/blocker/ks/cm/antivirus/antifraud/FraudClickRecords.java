package blocker.ks.cm.antivirus.antifraud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import blocker.ks.cm.antivirus.antiharass.article.ArticleInfo;
import blocker.ks.cm.antivirus.protection.ProtectiveAbilityManager;
import blocker.ks.cm.antivirus.protection.score.rule.PushArticleInfoDB;

/**
 * The anti-fraud articles pulled for the user are kept in article_info (PushArticleInfoDB); the
 * newest one is the article the score cards offer to read.
 */
public final class FraudClickRecords {

    /**
     * The newest pulled article, or null when none is stored or the database can't be read.
     */
    public static ArticleInfo getLastPullArticle() {
        PushArticleInfoDB articleDb = ProtectiveAbilityManager.getInstance().getArticleDb();
        SQLiteDatabase db = articleDb != null ? articleDb.getWritableDatabase() : null;
        if (db == null) {
            return null;
        }
        ArticleInfo article = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT article_id,time,title,sub_title,url,imgUrl,type FROM article_info"
                    + " ORDER BY id DESC LIMIT 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                article = new ArticleInfo();
                article.setPassageNum(cursor.getInt(0));
                article.setTime(cursor.getString(1));
                article.setTitle(cursor.getString(2));
                article.setMainTitle(cursor.getString(2));
                article.setSubTitle(cursor.getString(3));
                article.setWebUrl(cursor.getString(4));
                article.setImageUrl(cursor.getString(5));
                article.setPassageType(cursor.getInt(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return article;
    }
}
