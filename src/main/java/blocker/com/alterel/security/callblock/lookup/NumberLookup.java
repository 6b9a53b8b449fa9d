package blocker.com.alterel.security.callblock.lookup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.security.CallmarkPaths;

/**
 * Looks a number up in the offline call-mark databases that the call-mark update downloads: the
 * province/city database (CallmarkPaths.getCallmarkDbPath()) first, then the national one
 * (callmark/country.db). Each holds a table number_mark(number TEXT, mark TEXT). A missing
 * database or row gives null.
 */
public final class NumberLookup {
    private static final String EXPRESS_MARK = "\u5feb\u9012\u9001\u9910";

    private NumberLookup() {
    }

    /**
     * countryCode is the calling code of the number ("86"); only Chinese numbers are in the
     * databases.
     */
    public static NumberPlaceInfo lookupNumber(String countryCode, String number) {
        if (TextUtils.isEmpty(number) || (!TextUtils.isEmpty(countryCode) && !"86".equals(countryCode))) {
            return null;
        }
        String mark = queryMark(CallmarkPaths.getCallmarkDbPath(), number);
        if (!TextUtils.isEmpty(mark)) {
            NumberPlaceInfo info = new NumberPlaceInfo();
            info.mark = mark;
            info.provinceCityLib = true;
            return info;
        }
        return lookupCountry(number);
    }

    /**
     * The national database only.
     */
    public static NumberPlaceInfo lookupCountry(String number) {
        String mark = queryMark(AntiharassApplication.getContext().getFilesDir() + "/callmark/country.db", number);
        if (TextUtils.isEmpty(mark)) {
            return null;
        }
        NumberPlaceInfo info = new NumberPlaceInfo();
        info.mark = mark;
        info.provinceCityLib = false;
        return info;
    }

    public static boolean isExpressNumber(String number) {
        NumberPlaceInfo info = lookupNumber(null, number);
        return info != null && EXPRESS_MARK.equals(info.mark);
    }

    /**
     * Applies a downloaded patch database to its library: type 1 the national one (country.db),
     * any other type the province one (CallmarkPaths). The patch's number_mark rows replace the
     * library's rows for the same numbers. False when either file is missing or SQLite fails.
     */
    public static boolean mergeDatabases(int type) {
        String path = type == 1 ? AntiharassApplication.getContext().getFilesDir() + "/callmark/country.db" : CallmarkPaths.getCallmarkDbPath();
        String patchPath = type == 1 ? AntiharassApplication.getContext().getFilesDir() + "/callmark/patch/country.db" : CallmarkPaths.getCallmarkPatchDbPath();
        if (!new File(path).exists() || !new File(patchPath).exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            db.execSQL("ATTACH DATABASE ? AS patch", new Object[] {patchPath});
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM number_mark WHERE number IN (SELECT number FROM patch.number_mark)");
                db.execSQL("INSERT INTO number_mark (number, mark) SELECT number, mark FROM patch.number_mark");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.execSQL("DETACH DATABASE patch");
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private static String queryMark(String path, String number) {
        if (TextUtils.isEmpty(number) || path == null || !new File(path).exists()) {
            return null;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.query("number_mark", new String[] {"mark"}, "number=?",
                    new String[] {number}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }
}
