package blocker.com.alterel.security.callblock.cache;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.lookup.TagCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the raw JSON of a cloud number search in the tag cache (memory and the cloud_cache table),
 * where CallerLookup finds it on the next call from the same number.
 */
public final class CloudResultCache {
    private static final CloudResultCache instance = new CloudResultCache();

    private CloudResultCache() {
    }

    public static CloudResultCache getInstance() {
        return instance;
    }

    /**
     * An empty number or text, or text that is not a JSON object, stores nothing.
     */
    public void save(String number, String rawData) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(rawData)) {
            return;
        }
        try {
            TagCache.getInstance().putJson(number, new JSONObject(rawData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
