/*
 * Caches cloud lookup responses for phone-number keys as JSON, both in an in-memory map and in a
 * cloud_cache table reached through the content resolver. It also stores user-chosen tags in a
 * user_tags table and keeps a map of default tags. getValidJson tries memory and then the table,
 * and accepts an entry only while its JSON timestamp is within the configured validity; peekJson
 * returns whatever is cached without an age check. putJson stamps the JSON, puts it in memory,
 * then inserts a table row, and falls back to an update when the insert yields no URI. Default
 * tags are loaded from preferences when the instance is built, and updateDefaultTags refreshes
 * them from the cloud client once they are older than seven days.
 */
package blocker.com.alterel.security.callblock.data;

import blocker.com.alterel.security.callblock.CallBlockManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Singleton;

import blocker.com.alterel.security.callblock.CallBlocker;
import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.QueryTagsTask;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.lookup.TagType;
import blocker.com.alterel.security.callblock.utils.CloudConfig;
import blocker.com.alterel.security.callblock.utils.Commons;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TagManager {

    static String logTag = TagManager.class.getSimpleName();

    /**
     * The provider authority is whatever getCurrentNumber returns when this class loads. The table
     * URIs in CloudCache and UserTags are built on contentUri.
     */
    static final String authority = CallBlockManager.getInstance().getPhoneNumber();
    static final Uri contentUri = Uri.parse("content://"+authority);

    /**
     * Used as the country code when the SIM country ISO is empty, has no match in the resource
     * array, or reading it throws.
     */
    private static String defaultCountryCode ="91";

    /**
     * The flag is set on the first call even if no client comes back, so acquisition is attempted
     * at most once, and later URIs are ignored. Both table URIs share one authority.
     */
    private static boolean providerAcquired = false;
    private static Object providerLock = new Object();
    private static ContentProviderClient providerClient = null;

    private static void acquireProviderClient(Uri uri){
        synchronized (providerLock){
            if(!providerAcquired){
                providerAcquired = true;
                providerClient = AntiharassApplication.getContext().getContentResolver().acquireContentProviderClient(uri);
                if(providerClient != null){
                    providerClient.hashCode();
                }
            }
        }
    }

    /**
     * The first get() makes TagManagerSingleton build the instance and run init, so default tags
     * are loaded before any caller sees it.
     */
    private static Singleton<TagManager> instance = new TagManagerSingleton();

    public static TagManager getInstance(){
        return instance.get();
    }

    //根据key查询json数据，如果有缓存并且有效，两者同时存在，则就直接从内存里取
    public synchronized JSONObject getValidJson(String key){
        // A stale memory hit does not return here; it falls through to the table. A fresh row read
        // from the table is returned but not copied into memory.
        JSONObject jsonObject = null;
        if(memoryCache.containsKey(key)){
            jsonObject = memoryCache.get(key);
            if(isEntryFresh(jsonObject)){
                return jsonObject;
            }
        }
        // Freshness comes from the "timestamp" field that putJson writes into the JSON, not from
        // the row's updatetime column.
        String jsonFromDb = queryJsonFromDb(key);
        if(jsonFromDb == null){
            jsonObject = null;
        }else{
            try {
                jsonObject = new JSONObject(jsonFromDb);
                if(!isEntryFresh(jsonObject)){
                    // Only the memory entry is dropped; the stale row stays in the table and will
                    // be found stale again on the next call.
                    evictJson(key);
                    jsonObject = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    //查询json数据，如果内存缓存和DB同时存在，则优先取出内存缓存（不校验时间）
    public synchronized JSONObject peekJson(String key) {
        JSONObject jsonObject = null;
        // A memory entry wins even when stale, and the table is read only when the key is absent
        // from memory.
        if(memoryCache.containsKey(key)){
            jsonObject = memoryCache.get(key);
        }else{
            String jsonFromDb = queryJsonFromDb(key);
            if(jsonFromDb != null){
                try {
                    jsonObject = new JSONObject(jsonFromDb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    //从数据库里查询相关的json缓存
    private String queryJsonFromDb(String key) {
        String json = null;
        // getContentResolver returns null only when the application context is not set yet.
        if(getContentResolver() == null){
            if(DebugMode.enabled) {
                DebugMode.log(logTag, "mContentResolver has not been initialized");
            }
            return json;
        }
        acquireProviderClient(CloudCache.cloudCacheUri);
        Cursor cursor = null;
        try {
            String[] param = {key};
            String[] projection = new String[]{CloudCache.responseJsonColumn,CloudCache.updateTimeColumn};
            cursor = getContentResolver().query(CloudCache.cloudCacheUri,projection,CloudCache.matcherNumberColumn + "=?",param,null);
            // On an empty result, reading the string throws, and a null cursor throws here too.
            // Both are caught, so json stays null. The updatetime column is projected but never
            // read.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(CloudCache.responseJsonColumn);
            json = cursor.getString(index);
            if(DebugMode.enabled) {
                DebugMode.log(logTag, "json from DB: " + json);
            }
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
        }
        return json;
    }

    /**
     * Swallows any Throwable, including the NullPointerException raised when the query never
     * produced a cursor.
     */
    private void closeCursor(Cursor cursor) {
        try {
            cursor.close();
        } catch (Throwable e) {
        }
    }

    //保存用户自定义的标记
    public void saveUserTag(String key, String tag) {
        if(getContentResolver() == null){
            if(DebugMode.enabled) {
                DebugMode.log(logTag, "mContentResolver has not been initialized");
            }
            return;
        }
        // Strips every '+' so that "+91123" and "91123" land on the same row; getUserTag strips
        // the same way before matching.
        if (!TextUtils.isEmpty(key)) {
            key = key.replace("+", "");
        }
        if(DebugMode.enabled) {
            DebugMode.log(logTag, "key=" + key + " tag=" + tag);
        }
        acquireProviderClient(UserTags.userTagsUri);
        ContentValues values = new ContentValues(5);
        values.put(UserTags.userMatcherNumberColumn, key);
        values.put(UserTags.tagColumn, tag);
        // Nothing is written for an empty key or a null tag. A null URI from insert is taken to
        // mean the row exists, so the same values are applied as an update.
        if (!TextUtils.isEmpty(key) && tag != null) {
            Uri uri = getContentResolver().insert(UserTags.userTagsUri,values);
            if (uri == null) {
                // The key column is removed so the update changes only the tag of the row selected
                // by the key.
                values.remove(UserTags.userMatcherNumberColumn);
                String[] param = {key};
                int rows = getContentResolver().update(UserTags.userTagsUri,values,UserTags.userMatcherNumberColumn + "=?",param);
            }
        }
    }

    //获取用户自定义的标记
    public Tag getUserTag(String key) {
        // The tag column holds JSON text that is parsed into a Tag. A missing row, empty text or
        // bad JSON all give null.
        Tag tag = null;
        if(getContentResolver() == null){
            if(DebugMode.enabled) {
                DebugMode.log(logTag, "mContentResolver has not been initialized");
            }
            return tag;
        }
        acquireProviderClient(UserTags.userTagsUri);
        Cursor cursor = null;
        String json = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                key = key.replace("+", "");
            }
            String[] param = new String[]{key};
            String[] projection = new String[]{UserTags.tagColumn};
            cursor = getContentResolver().query(UserTags.userTagsUri,projection,UserTags.userMatcherNumberColumn + "=?",param,null);
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(UserTags.tagColumn);
            json = cursor.getString(index);
        } catch (Exception e) {
        }  finally {
            closeCursor(cursor);
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                tag = new Tag(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tag;
    }

    //1.更新内存缓存
    //2.保存json缓存到DB
    public synchronized void putJson(String key,JSONObject jsonObject){
        // The same object is put in memory before the timestamp is added, so the memory entry also
        // ends up carrying the timestamp.
        memoryCache.put(key,jsonObject);
        String countryCode = null;
        String phoneNumber = null;
        try {
            // isEntryFresh compares against this timestamp; an entry saved without it never counts
            // as fresh.
            jsonObject.put("timestamp",System.currentTimeMillis());

            // A missing PhoneCountryCode stays null and PhoneNumber is still read. A missing
            // PhoneNumber leaves it null, and the row is still saved with null columns.
            countryCode = jsonObject.optString("PhoneCountryCode", null);
            phoneNumber = jsonObject.getString("PhoneNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveCloudCache(key,countryCode,phoneNumber,jsonObject);
    }

    public synchronized void putJsonWithRetryFlag(String key,JSONObject jsonObject, boolean retryResult) {
        if (retryResult) {
            try {
                // The flag is set before putJson so that it is kept in both the memory entry and
                // the stored JSON text.
                jsonObject.put("retry_succeed_cache", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        putJson(key, jsonObject);
    }

    //保存数据到cloud_cache数据表
    private void saveCloudCache(String key, String countryCode, String nationalNum,JSONObject jsonResponse) {
        if(getContentResolver() == null){
            if(DebugMode.enabled) {
                DebugMode.log(logTag, "mContentResolver has not been initialized");
            }
            return;
        }
        acquireProviderClient(CloudCache.cloudCacheUri);
        ContentValues values = new ContentValues(5);
        values.put(CloudCache.matcherNumberColumn, key);
        values.put(CloudCache.countryCodeColumn, countryCode);
        values.put(CloudCache.nationalNumberColumn, nationalNum);
        values.put(CloudCache.responseJsonColumn, jsonResponse.toString());
        values.put(CloudCache.updateTimeColumn, System.currentTimeMillis());

            // Rows are written only for a non-empty key. If insert throws, no update is tried;
            // only a null URI leads to the update path.
            if (!TextUtils.isEmpty(key) && jsonResponse != null) {
                try {
                    Uri uri = getContentResolver().insert(CloudCache.cloudCacheUri, values);
                    if (null != uri) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                String[] param = {key};
                // Dropping the key column keeps the matched row's key unchanged while its other
                // columns are overwritten.
                values.remove(CloudCache.matcherNumberColumn);
                int updateResult = getContentResolver().update(CloudCache.cloudCacheUri,values,CloudCache.matcherNumberColumn + "=?",param);
            }
    }

    //获取默认标记
    public void updateDefaultTags() {
        if (!isDefaultTagsStale()) {
            if(DebugMode.enabled) {
                DebugMode.log(logTag, "cache is valid, no need to update default tags");
            }
            return;
        }
        // The query runs with a callback. On success the raw JSON is saved, the map is rebuilt and
        // the update time is recorded. On error nothing is recorded, so the next call queries
        // again.
        CloudClient.getInstance().query(getCountryCode(), Commons.getLocale(), new QueryTagsTask.ICloudTagListResponse() {

            @Override
            public void onTagsReceived(QueryTagsTask.TagResponse tag) {
                if(DebugMode.enabled) {
                    DebugMode.log(logTag, tag.rawJson);
                }
                storeDefaultTags(tag);
                markDefaultTagsUpdated();
            }

            @Override
            public void onTagsError(Exception e, int respCode) {
                if(DebugMode.enabled) {
                    DebugMode.log(logTag, "" + e);
                }
            }
        });

    }

    /**
     * Static, but a new map is assigned in the constructor, so building another TagManager empties
     * the cache shared by all of them.
     */
    private static HashMap<String,JSONObject> memoryCache;
    protected TagManager(){
        memoryCache = new HashMap<>();
    }

    /**
     * Called by TagManagerSingleton right after construction; it fills defaultTagMap from the JSON
     * kept in preferences.
     */
    final void init(){
        loadDefaultTags();
    }


    private boolean isEntryFresh(JSONObject jsonObject){
        try {
            // For example, with a duration of 3600000 and a timestamp set 1000 ms ago, 1000 <
            // 3600000 and the entry is fresh. A missing or non-numeric timestamp gives false.
            long duration = CloudConfig.getTagCacheValidDuration();
            long timestamp = jsonObject.getLong("timestamp");
            if(System.currentTimeMillis() - timestamp < duration){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    //删除map缓存数据
    private synchronized void evictJson(String key){
        memoryCache.remove(key);
    }

    /**
     * Returns a dialing-code string, not the ISO code. Any exception, such as a null
     * TelephonyManager, falls back to the default.
     */
    private  String getCountryCode(){
        String simCountryIso = null;
        try {
            TelephonyManager manager = (TelephonyManager) AntiharassApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            simCountryIso = manager.getSimCountryIso();
            if(TextUtils.isEmpty(simCountryIso)){
                simCountryIso = defaultCountryCode;
            }else{
                simCountryIso =  toCountryCode(simCountryIso);
            }
        } catch (Exception e) {
            simCountryIso = defaultCountryCode;
        }
        return simCountryIso;
    }
    //根据国家码转换成国家代号
    private  String toCountryCode(String countryIso) {
        if(countryIso != null){
            String iso = countryIso.toUpperCase(Locale.US);
            // Each entry is read as "code,ISO". For an entry "44,GB" and SIM ISO "gb", the
            // uppercased "GB" matches parts[1] and "44" is returned.
            String[] countryCodes = AntiharassApplication.getContext().getResources().getStringArray(R.array.a);
            for(int i=0;i<countryCodes.length;i++){
                // An entry without a comma makes parts[1] throw; getCountryCode catches this and
                // uses the default.
                String[] parts = countryCodes[i].split(",");
                if(parts[1].trim().equals(iso.trim())){
                    return parts[0];
                }
            }
            return defaultCountryCode;
        }
        return defaultCountryCode;
    }

    /**
     * Keyed by tag id; it is replaced as a whole by each successful buildDefaultTagMap call.
     */
    private static HashMap<String, Tag> defaultTagMap;

    private void loadDefaultTags(){
        // Holds the raw response JSON written by storeDefaultTags; with nothing stored, the map
        // stays unset.
        String json = CallBlocker.getInstance().getPref().getString("callblock_default_tags", null);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                QueryTagsTask.TagResponse tagResponse = new QueryTagsTask.TagResponse(jsonObject);
                if(tagResponse != null && tagResponse.tags != null){
                    buildDefaultTagMap(tagResponse.tags);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    synchronized private void storeDefaultTags(QueryTagsTask.TagResponse tag) {
        if (tag == null || tag.rawJson == null) return;
        if(DebugMode.enabled) {
            DebugMode.log(logTag, "update and build defaultTagMap");
        }
        // The raw JSON is saved before the map is rebuilt, so the next process start can rebuild
        // the same map in loadDefaultTags.
        CallBlocker.getInstance().getPref().putString("callblock_default_tags", tag.rawJson);//存储接口拿到的标记信息Json
        buildDefaultTagMap(tag.tags);
    }

    synchronized private  void buildDefaultTagMap(List<Tag> tags){
        if(tags != null){
            // A null list leaves the previous map in place; otherwise a fresh map replaces it.
            defaultTagMap = new HashMap<>();
            for(Tag tag : tags){
                // Tags whose id maps to a known TagType that is not blockable are skipped; ids
                // with no known TagType are kept.
                if(TagType.fromUuid(tag.id) != null && !TagType.fromUuid(tag.id).isBlockable()){
                    continue;
                }
                defaultTagMap.put(tag.id, tag);
            }
        }
    }

    final void markDefaultTagsUpdated() {
        CallBlocker.getInstance().getPref().putLong("callblock_default_tags_update", System.currentTimeMillis());//存储当前时间戳
    }

    private boolean isDefaultTagsStale() {
        long last = CallBlocker.getInstance().getPref().getLong("callblock_default_tags_update", 0);
        // 24*7*3600*1000 = 604800000 ms, which fits in an int. With no stored time the value is 0,
        // so defaults are stale on the first run.
        return System.currentTimeMillis() - last > (24 * 7) * 3600 * 1000;//默认标记7天更新一次
    }

    private  ContentResolver getContentResolver(){
        Context context = AntiharassApplication.getContext();
        ContentResolver contentResolver = null;
        if(context != null){
            contentResolver = context.getContentResolver();
        }
        return contentResolver;
    }

    /**
     * matcher_number is the lookup key; putJson fills country_code and national_number from the
     * response's PhoneCountryCode and PhoneNumber fields.
     */
    static class CloudCache {

        public static String cloudCacheTable = "cloud_cache";

        public static String matcherNumberColumn = "matcher_number";

        public static String countryCodeColumn = "country_code";

        public static String nationalNumberColumn = "national_number";

        public static String responseJsonColumn = "response_json";

        public static String updateTimeColumn = "updatetime";

        public static Uri cloudCacheUri = Uri.withAppendedPath(TagManager.contentUri,
                cloudCacheTable);
    }

    static class UserTags {

        public static String userTagsTable = "user_tags";

        public static String userMatcherNumberColumn = "matcher_number";

        public static String tagColumn = "tag";

        public static Uri userTagsUri = Uri.withAppendedPath(TagManager.contentUri,
                userTagsTable);

    }
}
