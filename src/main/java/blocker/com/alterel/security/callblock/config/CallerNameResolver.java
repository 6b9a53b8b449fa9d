/*
 * Fills a CallerInfo or a CallSession from tag data: a locally cached user tag, the cloud search
 * response and the call log. resolveNameFromTags puts the user tag at the head of the response's
 * default tags, so a later pickDisplayName takes it as the first default tag. In pickDisplayName,
 * contact tags still override the display name. applySearchResponse copies tag names, the label
 * and the request id into a session. The CallerInfo methods change their argument in place and
 * return "" for a null caller.
 */
package blocker.com.alterel.security.callblock.config;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

import java.util.ArrayList;

public final class CallerNameResolver {
    public static String resolveNameFromTags(CallerInfo callerInfo) {
        String str;

        if (callerInfo == null) {
            str = "";
        } else {
            // The instance returned here is not kept; the lookup itself goes through the static
            // getUserTag.
            TagCache.getInstance();
            Tag userTag = TagCache.getUserTag(callerInfo.getFullNumber());
            if (userTag == null) {
                str = "";
            } else {
                // A missing default-tag list is created so the user tag can be inserted at index 0
                // and win the default-tag pick in pickDisplayName.
                if (callerInfo.searchResponse != null && callerInfo.searchResponse.defaultTags == null) {
                    callerInfo.searchResponse.defaultTags = new ArrayList();
                }
                if (callerInfo.searchResponse != null && callerInfo.searchResponse.defaultTags != null) {
                    callerInfo.searchResponse.defaultTags.add(0, userTag);
                }
                CallLogDataStore.getInstance();
                CallItemInfo callByNumber = CallLogDataStore.getCallByNumber(callerInfo.number);
                if (callByNumber != null) {
                    callerInfo.userTagName = callByNumber.markStr;
                    callerInfo.displayName = callByNumber.name;
                }
                callerInfo.areaName = userTag.id;
                // Returns the mark from the call log when an entry exists. Otherwise it returns
                // whatever userTagName already held, which can be null.
                str = callerInfo.userTagName;
            }
        }

        return str;
    }

    public static String pickDisplayName(CallerInfo callerInfo) {
        String str;

        if (callerInfo == null) {
            str = "";
        } else {
            // The first default tag supplies the cloud name, display name, area and country code.
            // The first contact tag then overrides both names, so contact data takes priority.
            if (callerInfo.searchResponse != null && callerInfo.searchResponse.defaultTags != null && callerInfo.searchResponse.defaultTags.size() > 0) {
                Tag tag = callerInfo.searchResponse.defaultTags.get(0);
                callerInfo.cloudTagName = tag.name;
                callerInfo.displayName = tag.name;
                callerInfo.areaName = tag.id;
                callerInfo.countryCode = tag.vote;
            }
            if (callerInfo.searchResponse != null && callerInfo.searchResponse.contactsTags != null && callerInfo.searchResponse.contactsTags.size() > 0) {
                Tag tag2 = callerInfo.searchResponse.contactsTags.get(0);
                callerInfo.displayName = tag2.name;
                callerInfo.cloudTagName = tag2.name;
            }
            if (callerInfo.searchResponse != null && !TextUtils.isEmpty(callerInfo.searchResponse.location)) {
                callerInfo.location = callerInfo.searchResponse.location;
            }
            // When the response has no tags, the previously stored cloudTagName is returned
            // unchanged.
            str = callerInfo.cloudTagName;
        }

        return str;
    }

    /**
     * The tag lists are applied in a fixed order, so phoneNo ends up as the default tag's name
     * when present, otherwise the contact tag's, otherwise the custom tag's. isSpam is only ever
     * set to true here. Response code 2 overrides repeatCount to 2. A null response leaves the
     * session untouched.
     */
    public static void applySearchResponse(CallSession callSession, QuerySearchTask.SearchResponse searchResponse) {
        if (searchResponse != null) {
            if (searchResponse.customTags != null && searchResponse.customTags.size() > 0) {
                callSession.repeatCount = 1;
                callSession.phoneNo = searchResponse.customTags.get(0).name;
                callSession.isSpam = true;
            }
            if (searchResponse.contactsTags != null && searchResponse.contactsTags.size() > 0) {
                callSession.repeatCount = 1;
                callSession.phoneNo = searchResponse.contactsTags.get(0).name;
            }
            if (searchResponse.defaultTags != null && searchResponse.defaultTags.size() > 0) {
                callSession.repeatCount = 1;
                callSession.phoneNo = searchResponse.defaultTags.get(0).name;
                callSession.matchedLabel = searchResponse.defaultTags.get(0).id;
            }
            if (searchResponse.responseCode == 2) {
                callSession.repeatCount = 2;
            }
            callSession.callId = searchResponse.requestId;
        }
    }
}
