/*
 * A one-row, one-column cursor whose column is named after the key. The value is read once at
 * construction, so later preference changes are not seen through it. Only getString carries data;
 * the numeric getters return 0.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import android.content.SharedPreferences;
import android.database.AbstractCursor;

public final class SingleKeyCursor extends AbstractCursor {
	private final String key;
	private final String value;

    SingleKeyCursor(final String key_, final SharedPreferences prefs) {
    	key = key_;
        // A key that holds a non-String value makes SharedPreferences.getString throw
        // ClassCastException here.
        value = prefs.getString(key_, null);
    }


	@Override
	public final int getCount() {
		return 1;
	}

	@Override
	public final void close() {
		super.close();
	}

    @Override
    public final String[] getColumnNames() {
        return new String[]{key};
    }

    @Override
    public final String getString(final int column) {
        return column == 0 ? value : null;
    }

    @Override
    public final short getShort(final int column) {
        return 0;
    }

    @Override
    public final int getInt(final int column) {
        return 0;
    }

    @Override
    public final long getLong(final int column) {
        return 0L;
    }

    @Override
    public final float getFloat(final int column) {
        return 0.0f;
    }

    @Override
    public final double getDouble(final int column) {
        return 0.0d;
    }

    @Override
    public final boolean isNull(final int column) {
        // Any column other than 0 reads as null, as does a key with no stored string.
        return column != 0 || value == null;
    }

}
