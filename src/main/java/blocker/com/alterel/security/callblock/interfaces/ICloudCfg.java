/*
 * Reads typed cloud configuration values addressed by a key and a subkey, each read taking a
 * caller-supplied default.
 */
package blocker.com.alterel.security.callblock.interfaces;

public interface ICloudCfg {
    int getIntConfig(String key, String subKey, int defaultValue);

    String getStringConfig(String key, String subKey, String defaultValue);

    boolean getBooleanConfig(String key, String subKey, boolean defaultValue);
}
