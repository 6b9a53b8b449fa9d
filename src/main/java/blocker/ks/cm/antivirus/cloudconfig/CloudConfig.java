package blocker.ks.cm.antivirus.cloudconfig;

import android.content.Context;
import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.common.cloud.ConfigProvider;

/**
 * The cloud key/value configuration, read section by key from the host's config provider
 * (com.common.cloud.ConfigProvider). A missing or unreadable value gives the caller's default.
 */
public final class CloudConfig {

    private CloudConfig() {
    }

    private static String read(String section, String key) {
        Context context = AntiharassApplication.getContext();
        if (context == null) {
            return null;
        }
        try {
            return new ConfigProvider(context).getConfigValue(section, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String section, String key, String def) {
        String value = read(section, key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static int getInt(String section, String key, int def) {
        String value = read(section, key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }

    public static int getInt(String section, String key) {
        return getInt(section, key, 0);
    }

    public static int getIntValue(String section, String key, int def) {
        return getInt(section, key, def);
    }

    public static long getLongConfig(String section, String key) {
        String value = read(section, key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
            }
        }
        return 0L;
    }
}
