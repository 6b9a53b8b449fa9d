/*
 * Builds CallerInfo objects for a phone number from tag data held in TagCache, or from a local
 * query in lookupLocal. The private parsers read a JSON entry, take the highest-voted default tag
 * as caller name and area, and attach the raw JSON as a search response. The public methods then
 * run name resolution and either wrap the result or return it. Both parsers return null when there
 * is no cache instance or no JSON for the number.
 */
package blocker.com.alterel.security.callblock.controller;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.config.CallerNameResolver;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CallerLookup {

    /**
     * found is set only when the locally queried caller is a known contact; otherwise info is
     * returned with found false.
     */
    public static LookupResult lookupLocal(final String number) {
        final LookupResult result = new LookupResult();
        result.info = CallerLookup2.queryCallerInfo(AntiharassApplication.getContext(), number);
        if (result.info.isKnownContact) {
            result.found = true;
        }
        return result;
    }

    /**
     * Uses the fresh tag entry only; found is true when info is non-null and still flagged as in
     * the tag cache after name resolution, and a null info leaves found false.
     */
    public static LookupResult lookupAndRecord(final String number) {
        final LookupResult result = new LookupResult();
        final CallerInfo info = parseLocalInfo(number);
        CallerNameResolver.resolveNameFromTags(info);
        CallerNameResolver.pickDisplayName(info);
        if (info != null && info.isInTagCache) {
            result.found = true;
            info.isInTagCache = true;
        }
        result.info = info;
        return result;
    }

    /**
     * Passes forceRefresh false, so the entry is read through getFreshJson.
     */
    public static CallerInfo getCallerInfo(String number) {
        return queryCallerInfo(number, false);
    }

    /**
     * Passes forceRefresh true, so the parser reads through getCachedJson instead of getFreshJson.
     */
    public static CallerInfo refreshCallerInfo(String number) {
        return queryCallerInfo(number, true);
    }

    private static CallerInfo queryCallerInfo(final String number, boolean forceRefresh) {
        final CallerInfo info = parseCallerInfo(number, forceRefresh);
        CallerNameResolver.pickDisplayName(info);
        if (info != null && info.isInTagCache) {
            info.isInTagCache = true;
        }
        return info;
    }


    /**
     * Parses the same way as parseCallerInfo but reads only through getFreshJson.
     */
    private static CallerInfo parseLocalInfo(final String number) {
        CallerInfo ret = null;

        final TagCache tagCache = TagCache.getInstance();
        if (tagCache != null) {
            final JSONObject jsonObj = tagCache.getFreshJson(number);
            if (jsonObj != null) {
                String callername = number;
                String area = null;

                try {
                    final ArrayList<Tag> tags = new ArrayList<Tag>();
                    final JSONArray array = jsonObj.optJSONArray("DefaultTags");
                    if (array != null) {
                        // A malformed element makes getJSONObject throw, which skips the sort and
                        // leaves the number as the name with no area.
                        for (int i = 0, len = array.length(); i < len; i++) {
                            tags.add(new Tag(array.getJSONObject(i)));
                        }
                    }
                    // Sorts by vote in descending order; Collections.sort is stable, so equal
                    // votes keep their array order. With votes 3 and 10, the tag with 10 comes
                    // first.
                    Collections.sort(tags, new Comparator<Tag>() {
                        @Override
                        public int compare(Tag lhs, Tag rhs) {
                            return rhs.vote - lhs.vote;
                        }
                    });

                    // An empty or missing DefaultTags array leaves the number as the caller name
                    // and the area null.
                    if (tags.size() > 0) {
                        callername = tags.get(0).name;
                        area = tags.get(0).id;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An object is built even after a parse error, so any JSON entry yields a non-null
                // info marked as in the tag cache.
                ret = CallerInfo.builder().setNumber(number).setName(callername).build();
                ret.areaName = area;
                ret.searchResponse = new QuerySearchTask.SearchResponse(jsonObj);
                ret.isInTagCache = true;
            }
        }

        return ret;
    }

    private static CallerInfo parseCallerInfo(final String number, boolean forceRefresh) {
        CallerInfo ret = null;

        final TagCache tagCache = TagCache.getInstance();
        if (tagCache != null) {
            final JSONObject jsonObj;
            // forceRefresh selects getCachedJson; otherwise getFreshJson is used, as in
            // parseLocalInfo.
            if (forceRefresh) {
                jsonObj = tagCache.getCachedJson(number);
            } else {
                jsonObj = tagCache.getFreshJson(number);
            }
            if (jsonObj != null) {
                String callername = number;
                String area = null;

                try {
                    final ArrayList<Tag> tags = new ArrayList<Tag>();
                    final JSONArray array = jsonObj.optJSONArray("DefaultTags");
                    if (array != null) {
                        for (int i = 0, len = array.length(); i < len; i++) {
                            tags.add(new Tag(array.getJSONObject(i)));
                        }
                    }
                    Collections.sort(tags, new Comparator<Tag>() {
                        @Override
                        public int compare(Tag lhs, Tag rhs) {
                            return rhs.vote - lhs.vote;
                        }
                    });

                    if (tags.size() > 0) {
                        callername = tags.get(0).name;
                        area = tags.get(0).id;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ret = CallerInfo.builder().setNumber(number).setName(callername).build();
                ret.areaName = area;
                ret.searchResponse = new QuerySearchTask.SearchResponse(jsonObj);
                ret.isInTagCache = true;
            }
        }

        return ret;
    }
}
