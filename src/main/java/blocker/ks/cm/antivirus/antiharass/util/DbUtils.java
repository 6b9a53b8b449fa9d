package blocker.ks.cm.antivirus.antiharass.util;

import android.database.Cursor;

/**
 * 数据库辅助方法
 */
public final class DbUtils {
    /**
     * 关闭游标；null 或已关闭的游标直接忽略。
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
