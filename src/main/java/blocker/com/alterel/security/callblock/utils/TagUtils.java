/*
 * Fills the display fields of a CallerInfo or CallSession from locally stored user tags, a
 * call-log cache and the tag lists of a cloud search response. The CallerInfo methods change the
 * object in place and return one of its name fields; they return an empty string only when info is
 * null. applyTag and resolveName also put the local user tag at the front of the response's
 * defaultTags, creating that list when a response exists but has none.
 */
package blocker.com.alterel.security.callblock.utils;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.data.TagManager;
import blocker.com.alterel.security.callblock.database.CallLogItemManger;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

import java.util.ArrayList;

public class TagUtils {
    /**
     * Does nothing unless a user tag is stored for the full number. Each call inserts the tag at
     * index 0 again, so two calls leave it at positions 0 and 1.
     */
    public static String applyTag(CallerInfo info) {
        if (info == null) {
            return "";
        }

        Tag userTag = TagManager.getInstance().getUserTag(info.getFullNumber());
        if (userTag == null) {
            return "";
        }
        if (info.searchResponse != null && info.searchResponse.defaultTags == null) {
            info.searchResponse.defaultTags = new ArrayList<>();
        }

        if (info.searchResponse != null && info.searchResponse.defaultTags != null) {
            info.searchResponse.defaultTags.add(0, userTag);
        }
        info.userTagName = userTag.name;
        // The cache is looked up by info.number, not by the full number used for the user tag.
        // With no cache hit, displayName keeps its earlier value, possibly null, and that value is
        // returned.
        CallItemInfo cacheName = CallLogItemManger.getInstance().getCallItem(info.number);
        if (cacheName != null) {
            info.displayName = cacheName.name;
        }
        info.tagType = userTag.type;
        return info.displayName;
    }

    public static String resolveDisplayName(CallerInfo info) {
        if (info == null) {
            return "";
        }

        // Both names come from the first default tag, then the first user tag overrides them when
        // present. tagType comes only from the default tag. With neither list filled, resolvedName
        // keeps its earlier value.
        if (info.searchResponse != null && info.searchResponse.defaultTags != null && info.searchResponse.defaultTags.size() > 0) {
            Tag tag = info.searchResponse.defaultTags.get(0);
            info.resolvedName = tag.name;
            info.displayName = tag.name;
            info.tagType = tag.type;
        }
        if (info.searchResponse != null && info.searchResponse.userTags != null && info.searchResponse.userTags.size() > 0) {
            Tag tag = info.searchResponse.userTags.get(0);
            info.displayName = tag.name;
            info.resolvedName = tag.name;
        }

        if (info.searchResponse != null && !TextUtils.isEmpty(info.searchResponse.description)) {
            info.description = info.searchResponse.description;
        }

        return info.resolvedName;
    }

    public static String resolveName(String number, CallerInfo info) {
        if (info == null) {
            return "";
        }
        // A stored user tag sets displayName and tagType before any response tag is considered.
        Tag userTag = TagManager.getInstance().getUserTag(info.getFullNumber());
        if ( userTag != null) {
            info.userTagName = userTag.name;
            if (info.searchResponse != null && info.searchResponse.defaultTags == null) {
                info.searchResponse.defaultTags = new ArrayList<>();
            }

            if (info.searchResponse != null && info.searchResponse.defaultTags != null) {
                info.searchResponse.defaultTags.add(0, userTag);
            }

            info.displayName = userTag.name;
            info.tagType = userTag.type;
        }

        // Response tags are used only when displayName is empty or just repeats info.number. In
        // that case the first user tag's name overrides the first default tag's name.
        if (TextUtils.isEmpty(info.displayName)||info.displayName.equals(info.number)) {
            if (info.searchResponse != null && info.searchResponse.defaultTags != null && info.searchResponse.defaultTags.size() > 0) {
                Tag tag = info.searchResponse.defaultTags.get(0);
                info.displayName = tag.name;
                info.tagType = tag.type;
            }
            if (info.searchResponse != null&&info.searchResponse.userTags!=null&&info.searchResponse.userTags.size()>0) {
                Tag tag = info.searchResponse.userTags.get(0);
                info.displayName = tag.name;
            }
        }
        if (info.searchResponse != null && !TextUtils.isEmpty(info.searchResponse.description)) {
            info.description = info.searchResponse.description;
        }
        return info.displayName;
    }

    /**
     * Later checks override earlier ones, so tagName comes from defaultTags first, then userTags,
     * then reportTags, and status 2 sets resultType to 2 even when tags were found. For example,
     * reportTags [A], defaultTags [B] and status 2 give tagName B, tagType from B, hasReportTag
     * true and resultType 2. hasReportTag is only ever set, never cleared, and callSession must be
     * non-null whenever response is.
     */
    public static void applySearchResponse(CallSession callSession, QuerySearchTask.SearchResponse response) {
        if (response != null) {
            if (response.reportTags != null && response.reportTags.size() > 0) {
                callSession.resultType = 1;
                callSession.tagName = response.reportTags.get(0).name;
                callSession.hasReportTag = true;
            }
            if (response.userTags != null && response.userTags.size() > 0) {
                callSession.resultType = 1;

                callSession.tagName = response.userTags.get(0).name;
            }
            if (response.defaultTags != null && response.defaultTags.size() > 0) {
                callSession.resultType = 1;
                callSession.tagName = response.defaultTags.get(0).name;
                callSession.tagType = response.defaultTags.get(0).type;
            }
            if (response.status == 2) {
                callSession.resultType = 2;
            }

            // extraInfo is copied even when null, replacing any earlier value.
            callSession.extraInfo = response.extraInfo;
        }
    }
}
