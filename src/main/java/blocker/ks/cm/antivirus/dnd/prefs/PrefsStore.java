/*
 * Process-wide singleton that reads and writes typed values in private Android SharedPreferences
 * files named by the caller. setContext must run before any read or write, because every method
 * calls through the stored context. Each save opens an editor, puts one value and commits it.
 */
package blocker.ks.cm.antivirus.dnd.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PrefsStore instance = new PrefsStore();
    /**
     * Null until setContext runs; a later call replaces the context for every caller.
     */
    private Context context;

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void saveBoolean(String name, String key, boolean value) {
        // commit() writes to disk synchronously on the calling thread.
        SharedPreferences.Editor edit = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public final void saveInt(String name, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public final void saveLong(String name, String key, long value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public final boolean getBoolean(String name, String key) {
        // A missing key reads as false; getInt likewise returns 0, while getLong lets the caller
        // choose the default.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public final int getInt(String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public final long getLong(String name, String key, long defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
}
