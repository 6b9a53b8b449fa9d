/*
 * Reads and writes the single-row-style "version" table of a call-mark SQLite database. Each
 * public method opens its own connection through openReadableDatabase or openWritableDatabase,
 * runs one query or update, and closes cursor and database in finally, so no connection is kept
 * between calls. The int argument picks the file: 2 means the CallmarkPaths location, any other
 * value the country.db under the app's files directory. Failures are reported to
 * CloudDownloadStats and turned into the fallback "0" or false instead of being thrown.
 */
package blocker.ks.cm.antivirus.antiharass.callmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import blocker.com.alterel.security.callblock.telfirewall.stats.CloudDownloadStats;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.security.CallmarkPaths;

public final class CallMarkDatabase {
    /**
     * Returns column 0 of the first version row, or "0" when the database can't be opened, the
     * table is empty or the query throws.
     */
    public static String queryVersion(final int n) {
        String s = "0";
        // isLocalUnzipEnd defaults to true, so this download report fires only after
        // setLocalUnzipEnd(false) has been stored.
        if (!CallMarkSettings.isLocalUnzipEnd()) {
            CloudDownloadStats.reportDownload(4, 402, "", "", "");
        }
        final SQLiteDatabase openReadableDatabase = openReadableDatabase(n);
        if (openReadableDatabase != null) {
            Cursor query = null;
            try {
                query = openReadableDatabase.query("version", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);
                if (query != null && query.moveToFirst()) {
                    s = query.getString(0);
                } else {
                    s = "0";
                }
            } catch (Throwable t) {
                CloudDownloadStats.reportDownloadException(t);
                t.printStackTrace();
                s = "0";
            } finally {
                closeCursor(query);
                closeDatabase(openReadableDatabase);
            }
        }
        return s;
    }

    /**
     * Same lookup as queryVersion but reads column 1 of the first row instead of column 0, and
     * makes no unzip report.
     */
    public static String queryPatchVersion(final int n) {
        final SQLiteDatabase openReadableDatabase = openReadableDatabase(n);
        String s = "0";
        if (openReadableDatabase != null) {
            Cursor query = null;
            try {
                query = openReadableDatabase.query("version", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);
                if (query != null && query.moveToFirst()) {
                    s = query.getString(1);
                } else {
                    s = "0";
                }
            } catch (Throwable t) {
                CloudDownloadStats.reportDownloadException(t);
                t.printStackTrace();
                s = "0";
            } finally {
                closeCursor(query);
                closeDatabase(openReadableDatabase);
            }
        }
        return s;
    }

    /**
     * Writes s into patch_ver of every row of version, since there is no where clause, and returns
     * true when at least one row changed; an empty table updates 0 rows and so returns false.
     */
    public static boolean updatePatchVersion(final String s, final int n) {
        final SQLiteDatabase openWritableDatabase = openWritableDatabase(n);
        long n2;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("patch_ver", s);
            n2 = openWritableDatabase.update("version", contentValues, (String) null, (String[]) null);
        } catch (Throwable t) {
            // also covers a database that could not be opened
            CloudDownloadStats.reportDownloadException(t);
            t.printStackTrace();
            n2 = 0L;
        } finally {
            closeDatabase(openWritableDatabase);
        }
        return n2 > 0L;
    }

    /**
     * Opens the chosen file read-only without localized collators; when opening throws, the error
     * is reported and null is returned, so callers must check for null before querying.
     */
    private static SQLiteDatabase openReadableDatabase(final int n) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            String s;
            // Only 2 selects the CallmarkPaths location; every other value opens files/callmark/country.db.
            if (n == 2) {
                s = CallmarkPaths.getCallmarkDbPath();
            }
            else {
                s = AntiharassApplication.getContext().getFilesDir() + "/callmark/country.db";
            }
            sqLiteDatabase = SQLiteDatabase.openDatabase(s, (SQLiteDatabase.CursorFactory)null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            return sqLiteDatabase;
        }
        catch (Throwable t) {
            CloudDownloadStats.reportDownloadException(t);
            t.printStackTrace();
            return sqLiteDatabase;
        }
    }

    /**
     * Same path choice as openReadableDatabase but opened read-write; it also returns null on
     * failure, after reporting it.
     */
    private static SQLiteDatabase openWritableDatabase(final int n) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            String s;
            if (n == 2) {
                s = CallmarkPaths.getCallmarkDbPath();
            }
            else {
                s = AntiharassApplication.getContext().getFilesDir() + "/callmark/country.db";
            }
            sqLiteDatabase = SQLiteDatabase.openDatabase(s, (SQLiteDatabase.CursorFactory)null,
                    SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            return sqLiteDatabase;
        }
        catch (Throwable t) {
            CloudDownloadStats.reportDownloadException(t);
            t.printStackTrace();
            return sqLiteDatabase;
        }
    }

    /**
     * Closes a cursor when present and prints any exception, so cleanup in a finally block cannot
     * replace the method's result with an exception.
     */
    private static void closeCursor(final Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the database when present, catching every Throwable for the same reason as
     * closeCursor.
     */
    private static void closeDatabase(final SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            try {
                sqLiteDatabase.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
