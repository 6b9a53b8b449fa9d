/*
 * Builds caller status for a phone number, either from the system contacts or from cached tag JSON
 * held by TagManager. The tag path parses the DefaultTags array into Tag objects and sorts them by
 * vote, highest first. It names the caller after the top tag, keeps that tag's description, and
 * wraps the whole JSON as a search response. The lookup methods return a CommonStateStatus whose
 * fromCache flag marks a known contact or a cache hit, while the plain getters return the
 * CallerInfo alone. The two builders differ only in whether TagManager is read with getValidJson
 * or peekJson.
 */
package blocker.com.alterel.security.callblock.phonestate;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.data.TagManager;
import blocker.com.alterel.security.callblock.interfaces.ILocalBlackList;
import blocker.com.alterel.security.callblock.utils.DebugMode;
import blocker.com.alterel.security.callblock.utils.TagUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Comparator;

public class CommonState {

    /**
     * Returns false when no blacklist has been supplied; otherwise membership is decided by the
     * list.
     */
    public static boolean isInBlackList(ILocalBlackList blackList, String number) {
        return blackList != null && blackList.containsNumber(number);
    }

    /**
     * Queries contacts through the application context; a known contact counts as resolved, so
     * fromCache is set even though no tag cache was read.
     */
    public static CommonStateStatus lookupContactStatus(String number) {
        CommonStateStatus status = new CommonStateStatus();
        status.callerInfo = ContactUtils.queryCallerInfo(AntiharassApplication.getContext(), number);
        if (status.callerInfo.isKnownContact) {
            status.fromCache = true;
        }
        return status;
    }

    /**
     * TagUtils.resolveName fills in the name here. When TagManager has no valid JSON for the
     * number, callerInfo stays null and fromCache stays false.
     */
    public static CommonStateStatus lookupCachedStatus(String number) {
        CommonStateStatus status = new CommonStateStatus();
        CallerInfo info = buildCallerInfoFromTags(number);
        TagUtils.resolveName(number, info);
        status.callerInfo = info;
        if (info != null && info.isInTagCache) {
            if (DebugMode.enabled) {
                DebugMode.log("CommonState", "Number=" + number + " is in cache, no need to do further processing");
            }
            info.isInTagCache = true;
            status.fromCache = true;
        }
        return status;
    }

    /**
     * Works like lookupCachedStatus, but applies the tag through TagUtils.applyTag and resolves a
     * display name instead of calling resolveName.
     */
    public static CommonStateStatus lookupCachedStatusWithTags(String number) {
        CommonStateStatus status = new CommonStateStatus();
        CallerInfo info = buildCallerInfoFromTags(number);
        TagUtils.applyTag(info);
        TagUtils.resolveDisplayName(info);
        status.callerInfo = info;
        if (info != null && info.isInTagCache) {
            if (DebugMode.enabled) {
                DebugMode.log("CommonState", "Number=" + number + " is in cache, no need to do further processing");
            }
            info.isInTagCache = true;
            status.fromCache = true;
        }
        return status;
    }

    /**
     * Reads through getValidJson (peekOnly false) and returns null when the builder finds no JSON.
     */
    public static CallerInfo getCallerInfo(String number) {
        return findCallerInfo(number, false);
    }

    /**
     * Reads through peekJson (peekOnly true); tag parsing is identical in both getters, and only
     * the TagManager read differs.
     */
    public static CallerInfo getCallerInfoWithTags(String number) {
        return findCallerInfo(number, true);
    }

    /**
     * Builds the info, lets TagUtils.resolveDisplayName adjust it, and returns it without a status
     * wrapper.
     */
    private static CallerInfo findCallerInfo(String number, boolean peekOnly) {
        CallerInfo info = buildCallerInfoByMode(number, peekOnly);
        TagUtils.resolveDisplayName(info);
        if (info != null && info.isInTagCache) {
            info.isInTagCache = true;
        }
        return info;
    }

    /**
     * Returns null when TagManager has no instance or no valid JSON for the number. Otherwise it
     * returns an info flagged as in the tag cache, even if the tags fail to parse.
     */
    private static CallerInfo buildCallerInfoFromTags(String number) {
        CallerInfo info = null;
        TagManager manager = TagManager.getInstance();
        if (manager != null) {
            JSONObject json = manager.getValidJson(number);
            if (json != null) {
                String tagDesc = null;
                // With no usable tag, the caller's name falls back to the number itself.
                String displayName = number;
                // A malformed tag entry jumps to the catch, which skips sorting and naming. The
                // tags read before it are then discarded, and the info is still built with the
                // number as its name and no description.
                try {
                    List<Tag> tags = new ArrayList<>();
                    JSONArray jsonArray = json.optJSONArray("DefaultTags");
                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            tags.add(new Tag(jsonArray.getJSONObject(i)));
                        }
                    }
                    // Highest weighted tag first
                    Collections.sort(tags, new TagVoteComparator());
                    // Example: votes 3, 9 and 5 sort to 9, 5, 3, so the tag with 9 votes names the
                    // caller and supplies the description.
                    if (tags.size() > 0) {
                        displayName = tags.get(0).name;
                        tagDesc = tags.get(0).description;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info = CallerInfo.builder().setNumber(number).setName(displayName).build();
                info.tagDescription = tagDesc;
                // The full JSON, not only the winning tag, is wrapped as the search response.
                info.searchResponse = new QuerySearchTask.SearchResponse(json);
                info.isInTagCache = true;
            }
        }
        return info;
    }

    /**
     * Parses tags the same way as buildCallerInfoFromTags, with peekOnly choosing peekJson over
     * getValidJson.
     */
    private static CallerInfo buildCallerInfoByMode(String number, boolean peekOnly) {
        CallerInfo info = null;
        TagManager manager = TagManager.getInstance();
        if (manager != null) {
            JSONObject json = peekOnly ? manager.peekJson(number) : manager.getValidJson(number);
            if (json != null) {
                String tagDesc = null;
                String displayName = number;
                try {
                    List<Tag> tags = new ArrayList<>();
                    JSONArray jsonArray = json.optJSONArray("DefaultTags");
                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            tags.add(new Tag(jsonArray.getJSONObject(i)));
                        }
                    }
                    // Highest weighted tag first
                    Collections.sort(tags, new ModeTagVoteComparator());
                    if (tags.size() > 0) {
                        displayName = tags.get(0).name;
                        tagDesc = tags.get(0).description;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info = CallerInfo.builder().setNumber(number).setName(displayName).build();
                info.tagDescription = tagDesc;
                info.searchResponse = new QuerySearchTask.SearchResponse(json);
                info.isInTagCache = true;
            }
        }
        return info;
    }

    /**
     * Result pair returned by the lookup methods; the defaults mean no info and not resolved.
     */
    public static class CommonStateStatus {
        public CallerInfo callerInfo = null;
        public boolean fromCache = false;
    }

    /**
     * Raw Comparator: compare casts both arguments to Tag, so the sorted list must hold only Tag
     * objects.
     */
    static final class TagVoteComparator implements Comparator {
        TagVoteComparator() {
        }

        public int compareTags(Tag tag, Tag tag2) {
            // Positive when tag2 has more votes, which places tag2 first; for example, votes 4 and
            // 7 give 3.
            return tag2.vote - tag.vote;
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareTags((Tag) obj, (Tag) obj2);
        }
    }

    /**
     * Gives the same vote ordering as TagVoteComparator and is used by the mode-selecting builder.
     */
    static final class ModeTagVoteComparator implements Comparator {
        ModeTagVoteComparator() {
        }

        public int compareTags(Tag tag, Tag tag2) {
            return tag2.vote - tag.vote;
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareTags((Tag) obj, (Tag) obj2);
        }
    }
}
