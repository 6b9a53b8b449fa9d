/*
 * Key-value storage of ints, strings and booleans. Each getter takes a fallback value, while longs
 * are read by key alone.
 */
package blocker.com.alterel.security.callblock.listener;

public abstract interface PreferenceStore
{
	public abstract void putInt(String key,int value);

	public abstract int getInt(String key,int value);

	public abstract void putString(String key,String value);

	public abstract String getString(String key,String value);

	public abstract void putBoolean(String key,boolean value);

	public abstract long getLong(String key);

	public abstract boolean getBoolean(String key,boolean value);
}
