/*
 * Caches cloud lookup responses for phone numbers, and user-assigned tags, both in memory and
 * through a content provider whose authority comes from CallBlockManager. Responses enter through
 * putJson, which stamps a timestamp, keeps the object in the static jsonCache map and writes a row
 * to the cloud_cache table. getFreshJson and getCachedJson read memory first and fall back to a
 * provider query. User tags bypass the memory map and go straight to the user_tags table. Each
 * provider access first calls acquireProvider, and getInstance's creation step also restores
 * default tags saved in preferences.
 */
package blocker.com.alterel.security.callblock.lookup;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.cloud.TagCallback2;
import blocker.com.alterel.security.callblock.cloud.TagList;
import blocker.com.alterel.security.callblock.config.MiscUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;

import com.cms.plugin.antiharass.R;
import com.common.LazyValue;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class TagCache {

    /**
     * Static but recreated empty by the constructor, so it stays null until a TagCache is
     * constructed and would be cleared if another one were built.
     */
    private static HashMap<String, JSONObject> jsonCache;

    private static String defaultCountryCode = "91";
    private static HashMap<String, Tag> tagMap;
    private static boolean providerAcquired = false;
    private static Object providerLock = new Object();
    private static ContentProviderClient providerClient = null;
    private static String authority = CallBlockManager.getInstance().getPhoneNumber();
    static final Uri baseUri = Uri.parse("content://" + authority);

    // Acquires the provider client only once and keeps the reference
    private static void acquireProvider(Uri uri) {
        // The lock and flag make acquisition happen at most once across threads.
        synchronized (providerLock) {
            if (!providerAcquired) {
                // The flag is set before the attempt, so a null client from the first attempt is
                // not retried on later calls.
                providerAcquired = true;
                providerClient =
                        AntiharassApplication.getContext().getContentResolver()
                                .acquireContentProviderClient(uri);
                if (providerClient != null) {
                    providerClient.hashCode();
                }
            }
        }
    }

    /**
     * create builds the cache and restores default tags from the JSON stored under
     * callblock_default_tags; a missing or malformed value still yields a usable cache, only
     * without default tags.
     */
    private static LazyValue<TagCache> instanceHolder = new LazyValue<TagCache>() {
        @Override
        protected final TagCache create () {
            final TagCache tagCache = new TagCache();
            final String defaultTagsString = CallBlockManager.getInstance().getPreferenceStore().getString("callblock_default_tags", null);
            if (defaultTagsString != null) {
                try {
                    final TagList defaultTags = new TagList(new JSONObject(defaultTagsString));
                    if (defaultTags.tags != null) {
                        tagCache.setDefaultTags(defaultTags.tags);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return tagCache;
        }
    };

    public static TagCache getInstance() {
        return instanceHolder.getValue();
    }

    /**
     * Returns a response only if its timestamp is within the configured validity window, checking
     * memory first and then the stored row.
     */
    public final synchronized JSONObject getFreshJson(String key) {
        JSONObject jsonObject;
        if (jsonCache.containsKey(key)) {
            jsonObject = jsonCache.get(key);
            if (isFresh(jsonObject)) {
                return jsonObject;
            }
        }
        // Reached when the key is absent from memory or its memory entry is stale; a row read here
        // is returned without being put into jsonCache.
        String response = queryResponseJson(key);
        if (response == null) {
            jsonObject = null;
        } else {
            try {
                jsonObject = new JSONObject(response);
                // A stale stored row removes the memory entry but leaves the provider row in
                // place.
                if (!isFresh(jsonObject)) {
                    removeJson(key);
                    jsonObject = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    /**
     * Fresh means younger than the validity window: with the default of 12 hours, an object
     * stamped 43,199,999 ms ago is fresh and one stamped 43,200,000 ms ago is not.
     */
    private static boolean isFresh(JSONObject json) {
        try {
            // The 60L makes the product long arithmetic; the default gives 12 * 60 * 60 * 1000 =
            // 43,200,000 ms.
            long validDuration = CloudConfig.getInt("callmark", "tag_cache_valid_duration", 12) * 60L * 60 * 1000;
            // An object without a timestamp throws here and is treated as stale.
            long timeStamp = json.getLong("timestamp");
            if (System.currentTimeMillis() - timeStamp < validDuration) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private synchronized void removeJson(String key) {
        jsonCache.remove(key);
    }

    /**
     * Unlike getFreshJson, no freshness check is made: a memory entry is returned as is, and only
     * a missing key leads to the provider query.
     */
    public final synchronized JSONObject getCachedJson (String key) {
        JSONObject jsonObject;
        if (jsonCache.containsKey (key)) {
            jsonObject = jsonCache.get (key);
        } else {
            String response = queryResponseJson(key);
            if (response == null) {
                jsonObject = null;
            } else {
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
            }
        }
        return jsonObject;
    }

    /**
     * Reads the response_json column of the row whose matcher_number equals key, or returns null
     * when there is no resolver or the read fails.
     */
    private static String queryResponseJson(final String key) {
        if (getResolver() == null) {
            return null;
        }
        acquireProvider(CloudCacheContract.contentUri);
        Cursor c = null;
        String result;
        try {
            String selection = CloudCacheContract.matcherNumber + "=?";
            String[] selectionArgs = new String[] {key};

            String[] projectionIn = new String[] {CloudCacheContract.responseJson, CloudCacheContract.updateTime};
            c = getResolver().query(CloudCacheContract.contentUri, projectionIn, selection, selectionArgs, null);
            c.moveToFirst();
            result = c.getString(c.getColumnIndex(CloudCacheContract.responseJson));
        } catch (Exception e) {
            result = null;
        } finally {
            closeCursor(c);
        }
        return result;
    }

    private static ContentResolver getResolver() {
        final Context context = AntiharassApplication.getContext();
        return context != null ? context.getContentResolver() : null;
    }

    /**
     * Swallows every Throwable, including the one from a null cursor, so finally blocks can pass a
     * cursor that was never assigned.
     */
    private static void closeCursor(Cursor c) {
        try {
            c.close();
        } catch (Throwable t) {
            // ignored
        }
    }

    /**
     * Stores a tag for a number after stripping every '+', so "+15551234" and "15551234" share one
     * row; getUserTag strips the same way so lookups match.
     */
    public static void saveUserTag(String number, String tag) {
        if (getResolver() == null) {
            return;
        }
        if (!TextUtils.isEmpty(number)) {
            number = number.replace("+", "");
        }
        acquireProvider(UserTagsContract.contentUri);
        final ContentValues values = new ContentValues(5);
        values.put(UserTagsContract.matcherNumber, number);
        values.put(UserTagsContract.tagColumn, tag);
        // An empty number or null tag writes nothing.
        boolean dataEmpty = (TextUtils.isEmpty(number) || tag == null);
        if (!dataEmpty) {
            Uri result = getResolver().insert(UserTagsContract.contentUri, values);
            // A null Uri from insert is taken to mean the row exists, so the tag is written with
            // an update on the matcher number instead; the key column is removed from the values
            // first because it is the selection.
            if (result == null) {
                values.remove(UserTagsContract.matcherNumber);
                String[] selectionArgs = new String[] {number};
                getResolver().update(UserTagsContract.contentUri, values, UserTagsContract.matcherNumber + "=?", selectionArgs);
            }
        }
    }

    /**
     * Returns the stored tag column parsed as JSON into a Tag, or null when there is no resolver,
     * no readable row, an empty value or invalid JSON.
     */
    public static Tag getUserTag (String number) {
        if (getResolver() == null) {
            return null;
        }
        acquireProvider(UserTagsContract.contentUri);
        Cursor c = null;
        String result;
        try {
            // Must match saveUserTag's normalisation, otherwise numbers saved with a '+' would not
            // be found.
            number = TextUtils.isEmpty (number) ? number : number.replace ("+", "");
            String[] selectionArgs = new String[] {number};
            String[] projectionIn = new String[] {UserTagsContract.tagColumn};
            c = getResolver().query(UserTagsContract.contentUri, projectionIn, UserTagsContract.matcherNumber + "=?", selectionArgs, null);
            c.moveToFirst();
            result = c.getString(c.getColumnIndex(UserTagsContract.tagColumn));
        } catch (Exception e) {
            result = null;
        } finally {
            closeCursor(c);
        }
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return new Tag(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Records a response in memory first, then writes it to the cloud_cache row for key, inserting
     * or falling back to an update.
     */
    public final synchronized void putJson (String key, JSONObject jsonObject) {
        jsonCache.put (key, jsonObject);
        String phoneCountryCode = null;
        String phoneNumber = null;
        try {
            // This changes the caller's object, which is the same object just put in jsonCache, so
            // the memory entry carries the timestamp that isFresh checks.
            jsonObject.put ("timestamp", System.currentTimeMillis ());
            phoneCountryCode = jsonObject.optString ("PhoneCountryCode", null);
            // A missing PhoneNumber throws after the timestamp is set; the exception is caught, so
            // the row is still written with a null national_number.
            phoneNumber = jsonObject.getString ("PhoneNumber");
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        if (getResolver() == null) {
            return;
        }
        acquireProvider(CloudCacheContract.contentUri);
        final ContentValues values = new ContentValues(5);
        values.put(CloudCacheContract.matcherNumber, key);
        values.put(CloudCacheContract.countryCode, phoneCountryCode);
        values.put(CloudCacheContract.nationalNumber, phoneNumber);
        values.put(CloudCacheContract.responseJson, jsonObject.toString());
        values.put(CloudCacheContract.updateTime, System.currentTimeMillis());
        // An empty key skips the provider write, although the memory entry has already been
        // stored.
        boolean dataEmpty = (TextUtils.isEmpty(key) || jsonObject == null);
        if (!dataEmpty) {
            Uri result;
            try {
                result = getResolver().insert(CloudCacheContract.contentUri, values);
            } catch (Exception e) {
                // If insert throws, the write is abandoned while the memory entry stays.
                return;
            }
            // As in saveUserTag, a null insert result leads to an update of the existing row keyed
            // by matcher number.
            if (result == null) {
                values.remove(CloudCacheContract.matcherNumber);
                String[] selectionArgs = new String[] {key};
                getResolver().update(CloudCacheContract.contentUri, values, CloudCacheContract.matcherNumber + "=?", selectionArgs);
            }
        }
    }

    /**
     * Marks the response with retry_succeed_cache=true before storing it through putJson; the flag
     * is saved in both memory and the stored JSON.
     */
    public final synchronized void putRetrySucceededJson(String key, JSONObject jo) {
        try {
            jo.put ("retry_succeed_cache", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putJson (key, jo);
    }

    /**
     * Queries CloudClient only when the stored update time is more than 7 * 24 * 60 * 60 * 1000 =
     * 604,800,000 ms (seven days) old; the product fits in an int.
     */
    public static void refreshDefaultTags() {
        final long lastRefreshTime = CallBlockManager.getInstance().getPreferenceStore().getLong("callblock_default_tags_update");
        if (System.currentTimeMillis() - lastRefreshTime > 7 * 24 * 60 * 60 * 1000) {
            CloudClient.getInstance().query(getSimCountryCode(), MiscUtils.getLocaleCode(), new TagCallback2() {});
        }
    }

    /**
     * Resets the shared static map that every cache lookup depends on.
     */
    protected TagCache() {
        jsonCache = new HashMap<>();
    }

    /**
     * Maps the SIM's ISO country to a value from a resource array and uses defaultCountryCode
     * whenever the ISO is empty, no entry matches, or any step throws.
     */
    private static String getSimCountryCode() {
        try {
            final String countryIso = ((TelephonyManager) AntiharassApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            if (TextUtils.isEmpty(countryIso)) {
                return defaultCountryCode;
            } else if (countryIso == null) {
                return defaultCountryCode;
            } else {
                final String needFind = countryIso.toUpperCase(Locale.getDefault());
                final String[] array = AntiharassApplication.getContext().getResources().getStringArray(R.array.a);
                // Each entry is split on commas; the first field is returned when the trimmed
                // second field equals the upper-cased ISO, and an entry without a comma throws and
                // falls to the default.
                for (String country : array) {
                    String[] temp = country.split(",");
                    if (temp[1].trim().equals(needFind.trim())) {
                        return temp[0];
                    }
                }
                return defaultCountryCode;
            }
        } catch (Exception e) {
            return defaultCountryCode;
        }
    }

    /**
     * Rebuilds tagMap from scratch, keeping tags whose id TagType does not know or whose type is
     * blockable; a SPAM id is dropped, an unknown id kept, and for duplicate ids the last one
     * wins.
     */
    private synchronized void setDefaultTags(List<Tag> tags) {
        if (tags != null) {
            tagMap = new HashMap<>();
            for (Tag tag : tags) {
                if (TagType.fromUuid(tag.id) == null || TagType.fromUuid(tag.id).isBlockable()) {
                    tagMap.put(tag.id, tag);
                }
            }
        }
    }
}
