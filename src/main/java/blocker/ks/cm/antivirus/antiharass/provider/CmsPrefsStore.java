/*
 * A lazily created singleton around the "cms_blocker" SharedPreferences file, with every accessor
 * synchronized on the instance. Values are always written as strings. Reads fall back to long and
 * then int lookups, so keys stored with those types by other code also come back as decimal text.
 * BlockerSpProvider serves this store to other processes.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.AbstractCursor;
import android.os.Build;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 * 防拨设置：负责存取各种参数到SharePrefrence中
 * */
public final class CmsPrefsStore {

    private static CmsPrefsStore instance;
	private final SharedPreferences prefs;

    public static synchronized CmsPrefsStore getInstance() {
        if (instance == null) {
            instance = new CmsPrefsStore();
        }
        return instance;
    }

    private CmsPrefsStore() {
        prefs = AntiharassApplication.getContext().getSharedPreferences("cms_blocker", Context.MODE_PRIVATE);
    }

	final synchronized AbstractCursor createCursor(final String[] columns) {
		// A single column gives SingleKeyCursor, which reads its value once now. Any other count
		// gives PrefsColumnCursor, which reads on each getString; zero columns give a cursor with
		// no row.
		return columns.length == 1 ? new SingleKeyCursor(columns[0], prefs) : new PrefsColumnCursor(columns, prefs);
	}

    /**
     * 往SharePrefrence中写入值，使用kv方式
     */
    public final synchronized void putValue(final String key, final String value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes asynchronously and exists from API 9 (GINGERBREAD); older releases use the
        // synchronous commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 从SharePrefrence中获取值，使用kv方式
     */
    public final synchronized String getValue(final String key) {
        String value = null;
        try {
            // getString throws ClassCastException when the key holds another type; it is swallowed
            // so the typed fallbacks can run.
            value = prefs.getString(key, null);
        } catch (ClassCastException e) {
        }
        if (value == null) {
            try {
                // Long.MIN_VALUE serves as the missing marker, so a stored 42L reads as "42",
                // while a stored Long.MIN_VALUE reads as absent.
                final long data = prefs.getLong(key, Long.MIN_VALUE);
                if (data != Long.MIN_VALUE) {
                    value = String.valueOf(data);
                }
            } catch (ClassCastException e) {
            }
            if (value == null) {
                try {
                    // The same check with Integer.MIN_VALUE; keys holding booleans, floats or sets
                    // end up as null.
                    final int intevalue = prefs.getInt(key, Integer.MIN_VALUE);
                    if (intevalue != Integer.MIN_VALUE) {
                        value = String.valueOf(intevalue);
                    }
                } catch (ClassCastException e) {
                }
            }
        }
        return value;
    }
}
