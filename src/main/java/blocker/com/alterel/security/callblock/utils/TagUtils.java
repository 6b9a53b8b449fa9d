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
    public static String applyTag(CallerInfo info) {
        if (info == null) {
            return "";
        }

        Tag userTag = TagManager.getInstance().getUserTag(info.getQueryNumber());
        if (userTag == null) {
            return "";
        }
        if (info.queryResult != null && info.queryResult.tags == null) {
            info.queryResult.tags = new ArrayList<>();
        }

        if (info.queryResult != null && info.queryResult.tags != null) {
            info.queryResult.tags.add(0, userTag);
        }
        info.userTag = userTag;
        CallItemInfo cacheName = CallLogItemManger.getInstance().getCallItem(info.number);
        if (cacheName != null) {
            info.displayName = cacheName.displayName;
            info.name = cacheName.name;
        }
        info.tagType = userTag.type;
        return info.displayName;
    }

    public static String resolveDisplayName(CallerInfo info) {
        if (info == null) {
            return "";
        }

        if (info.queryResult != null && info.queryResult.tags != null && info.queryResult.tags.size() > 0) {
            Tag tag = info.queryResult.tags.get(0);
            info.resolvedName = tag.name;
            info.name = tag.name;
            info.tagType = tag.type;
        }
        if (info.queryResult != null && info.queryResult.userTags != null && info.queryResult.userTags.size() > 0) {
            Tag tag = info.queryResult.userTags.get(0);
            info.name = tag.name;
            info.resolvedName = tag.name;
        }

        if (info.queryResult != null && !TextUtils.isEmpty(info.queryResult.description)) {
            info.description = info.queryResult.description;
        }

        return info.resolvedName;
    }

    public static String resolveName(String number, CallerInfo info) {
        if (info == null) {
            return "";
        }
        Tag userTag = TagManager.getInstance().getUserTag(info.getQueryNumber());
        if ( userTag != null) {
            info.userTag = userTag;
            if (info.queryResult != null && info.queryResult.tags == null) {
                info.queryResult.tags = new ArrayList<>();
            }

            if (info.queryResult != null && info.queryResult.tags != null) {
                info.queryResult.tags.add(0, userTag);
            }

            info.displayName = userTag.name;
            info.name = userTag.name;
            info.tagType = userTag.type;
        }

        if (TextUtils.isEmpty(info.name)||info.name.equals(info.number)) {
            if (info.queryResult != null && info.queryResult.tags != null && info.queryResult.tags.size() > 0) {
                Tag tag = info.queryResult.tags.get(0);
                info.displayName = tag.name;
                info.name = tag.name;
                info.tagType = tag.type;
            }
            if (info.queryResult != null&&info.queryResult.userTags!=null&&info.queryResult.userTags.size()>0) {
                Tag tag = info.queryResult.userTags.get(0);
                info.name = tag.name;
                info.displayName = tag.name;
            }
        }
        if (info.queryResult != null && !TextUtils.isEmpty(info.queryResult.description)) {
            info.description = info.queryResult.description;
        }
        return info.displayName;
    }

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
            if (response.tags != null && response.tags.size() > 0) {
                callSession.resultType = 1;
                callSession.tagName = response.tags.get(0).name;
                callSession.tagType = response.tags.get(0).type;
            }
            if (response.status == 2) {
                callSession.resultType = 2;
            }

            callSession.extraInfo = response.extraInfo;
        }
    }
}
