/*
 * Exposes a SharedPreferences-backed key/value store to other processes through a ContentProvider.
 * Reads come back through query, as a cursor whose columns are the requested keys, or through
 * getType, which returns the stored value for the URI's last path segment. Writes come through
 * insert, as a config_key/config_value pair. delete and update do nothing and return 0. Every
 * operation goes through the CmsPrefsStore singleton fetched in onCreate.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 防拨Content Provider：通过SharedPreferences存取配置项
 * */
public class BlockerSpProvider extends ContentProvider {

    public static final String blocker_sp_provider_autority_string = "cn.ks.cm.antivirus.config.security.blocker";
    public static final String AUTHORITY = blocker_sp_provider_autority_string;
    public static final Uri URI_CONFIG = Uri.parse("content://" + blocker_sp_provider_autority_string);
    public static final String CONTENT_KEY = "config_key";
    public static final String CONTENT_VALUE = "config_value";

    private CmsPrefsStore mFactory;

	@Override
	public boolean onCreate() {
        mFactory = CmsPrefsStore.getInstance();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
        // The URI, selection and sort order are ignored and only the projection matters. One
        // projected key gives a one-column cursor, and several keys give one column per key.
        return mFactory != null ? mFactory.createCursor(projection) : null;
	}

	@Override
	public String getType(Uri uri) {
        // getType is used as a single-value read, so a URI ending in /foo returns the stored text
        // for key "foo", or null.
        final String key = uri.getLastPathSegment();
        return mFactory != null ? mFactory.getValue(key) : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
        final String key = (String) values.get(CONTENT_KEY);
        final String value = (String) values.get(CONTENT_VALUE);
        if (mFactory != null) {
            mFactory.putValue(key, value);
        }
        // Only this key notifies observers of the URI, so clients watching other keys are not told
        // of changes.
        if (key.equals("unhandled_app_list")) {//控制未处理的列表
            getContext().getContentResolver().notifyChange(uri, null);
        }
		// No row URI is produced, so callers cannot tell from the result whether the write
		// happened.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
