package blocker.ks.cm.antivirus.antiharass.provider;

import android.content.SharedPreferences;
import android.database.AbstractCursor;

/**
 * 
 * 多个key对应多列的Cursor，每列的值从SharedPreferences中读取
 * 
 */
public final class PrefsColumnCursor extends AbstractCursor {
	private final String[] columnNames;
	private final SharedPreferences preferences;

	/**
	 * The key array is copied so later changes to the caller's projection do not alter the
	 * cursor's columns.
	 */
	PrefsColumnCursor(final String[]columnNames, final SharedPreferences prefs){
		this.columnNames = new String[columnNames.length];
		System.arraycopy(columnNames,0,this.columnNames,0, columnNames.length);
		preferences = prefs;
	}

    @Override
    public final void close() {
        super.close();
    }

    /**
     * The cursor holds a single row with one column per key, or no row when there is no key.
     * getString ignores the row position.
     */
    @Override
	public final int getCount() {
		return columnNames.length == 0 ? 0 : 1;
	}

	@Override
	public final String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public final String getString(final int column) {
        if (column >= columnNames.length){
            new Exception("DubaConfigCusor Column Out Of Index");
        }
		// An index past the end still reaches this line and throws ArrayIndexOutOfBoundsException.
		final String key = columnNames[column];
		// Only String entries are read. A key stored as a long or int throws ClassCastException
		// from SharedPreferences.
		return preferences.getString(key, null);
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
		return 0;
	}

	@Override
	public final double getDouble(final int column) {
		return 0;
	}

	@Override
	public final boolean isNull(final int column) {
		// A missing key reads as null, as getString returns it.
		return getString(column) == null;
	}

}
