/*
 * Turns a phone number into a single tag string for a TagCallback. A tag-cache hit from the local
 * lookup is answered at once with the best name. Otherwise the number is parsed and sent through a
 * synchronous CloudNumberQuery, and the name of the tag with the most votes is reported.
 * Unparseable numbers, cloud failures and empty tag lists all give null.
 */
package blocker.com.alterel.security.callblock.cloud;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.controller.CallerLookup;
import blocker.com.alterel.security.callblock.controller.LookupResult;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.PhoneNumberResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 查询tag，只需要返回字符串标签
 */
public final class CloudTagQuery {

	public static void queryTag(final String phoneNumber, final TagCallback callback) {
		LookupResult lookupResult = CallerLookup.lookupAndRecord(phoneNumber);
		if (lookupResult.info != null && lookupResult.info.isInTagCache) {
			String tag = CallerInfo.getBestName(lookupResult.info);
			AntiharassLogger.logDebug("QueryCloudTags", "hit cloud cache tag =" + tag);
			callback.onTag(tag);
		} else {
			// cloud query sync
            PhoneNumber phoneNumberInfo = PhoneNumberResolver.parsePhoneNumber(phoneNumber);
			if (phoneNumberInfo == null) {
				callback.onTag(null);
			} else {
				new CloudNumberQuery(String.valueOf(phoneNumberInfo.getCountryCode()), phoneNumber, new SearchCallback() {
					@Override
					public void onSuccess(QuerySearchTask.SearchResponse response, int code) {
						List<Tag> tags = new ArrayList<Tag>();
						// Response codes 1 and 51 carry default tags and 2 carries suggestions;
						// any other code leaves the list empty and yields null.
						if (1 == response.responseCode || 51 == response.responseCode) {
							// 小区标签
							if (response.defaultTags != null) {
								tags.addAll(response.defaultTags);
							}
						} else if (2 == response.responseCode) {
							// 候选标签
							if (response.suggestions != null) {
								tags.addAll(response.suggestions);
							}
						}
						if (!tags.isEmpty() && tags.size() > 1) {
							// Tags are sorted by vote from high to low, and Collections.sort keeps
							// ties in list order, so votes 3, 5, 5 report the first tag with 5.
							Collections.sort(tags, new Comparator<Tag>() {
								@Override
								public int compare(Tag obj1, Tag obj2) {
									// 按投票数从高到低排序
									return obj2.vote - obj1.vote;
								}
							});
						}
						if (!tags.isEmpty()) {
							String tag = tags.get(0).name;
							AntiharassLogger.logDebug("QueryCloudTags", "query succeed, tag=" + tag);
							callback.onTag(tag);
						} else {
							// 云端无标签
							callback.onTag(null);
						}
					}

					@Override
					public void onFailure(Exception e, int code) {
						AntiharassLogger.logDebug("QueryCloudTags", "query failed, code=" + code);
						// 查询失败，返回空标签
						callback.onTag(null);
					}
				}).run();
			}
		}
	}
}
