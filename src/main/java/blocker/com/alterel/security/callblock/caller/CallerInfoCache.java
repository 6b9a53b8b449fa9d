package blocker.com.alterel.security.callblock.caller;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.lookup.TagCache;

import org.json.JSONObject;

/**
 * The caller info that the last cloud search of a number left in the cloud cache (TagCache:
 * memory, then the cloud_cache table), for screens that list calls without searching again.
 */
public final class CallerInfoCache {

    private CallerInfoCache() {
    }

    /**
     * Null when the number is empty or has no cached answer; the age of the answer is not checked.
     */
    public static CallerInfo getCached(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        JSONObject json = TagCache.getInstance().getCachedJson(number);
        if (json == null) {
            return null;
        }
        CallerInfo info = CallerInfo.builder().setNumber(number).build();
        info.searchResponse = new QuerySearchTask.SearchResponse(json);
        if (!TextUtils.isEmpty(info.searchResponse.location)) {
            info.location = info.searchResponse.location;
        }
        if (info.searchResponse.defaultTags != null && info.searchResponse.defaultTags.size() > 0) {
            info.cloudTagName = info.searchResponse.defaultTags.get(0).name;
        }
        return info;
    }
}
