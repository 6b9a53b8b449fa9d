/*
 * Adapts the call-block PreferenceStore interface onto AntiharassSettings. Writes go through the
 * putConfig overload chosen by the value's type (String, int or boolean), and reads pass the
 * caller's default through unchanged. There is no long setter, and the long getter has no default
 * parameter.
 */
package blocker.ks.cm.antivirus.antiharass.commands;

import blocker.com.alterel.security.callblock.listener.PreferenceStore;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;

final class PreferenceBridge implements PreferenceStore {
    @Override
    public final void putString(String key, String value) {
        AntiharassSettings.putConfig(key, value);
    }

    @Override
    public final String getString(String key, String defaultValue) {
        return AntiharassSettings.getString(key, defaultValue);
    }

    @Override
    public final void putInt(String key, int value) {
        AntiharassSettings.putConfig(key, value);
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        return AntiharassSettings.getInt(key, defaultValue);
    }

    @Override
    public final void putBoolean(String key, boolean value) {
        AntiharassSettings.putConfig(key, value);
    }

    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        return AntiharassSettings.getBoolean(key, defaultValue);
    }

    @Override
    public final long getLong(String key) {
        // The interface gives no default for longs, so a missing key reads as 0.
        return AntiharassSettings.getLong(key, 0L);
    }
}
