/*
 * Typed key-value preference store; each getter takes a default value, and each put method matches
 * a getter of the same type.
 */
package blocker.com.alterel.security.callblock.interfaces;

public interface IPref {
    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    boolean getBoolean(String key, boolean defValue);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);
}
