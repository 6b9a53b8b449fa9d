/*
 * Static helpers for call-log items: whether an item has a tag or name to show, which tag to show
 * as its name, and a caller lookup that calls CallerLookup.refreshCallerInfo or getCallerInfo
 * depending on NetworkUtils.isWifi.
 */
package blocker.ks.cm.antivirus.antiharass.components;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.controller.CallerLookup;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

/**
 *@explain 通话记录工具类
 */
public final class CallLogUtils {

	/**
	 * True when any of the three tag names or the name is non-empty; a null item gives false. The
	 * tag order here does not change the result.
	 */
	public static boolean hasDisplayableInfo(CallLogViewPagerItemViewBean item) {
		boolean hasTag = false;
		boolean hasName = false;

		if (item != null) {
			CharSequence tag = null;
			if (!TextUtils.isEmpty(item.userTagName)) {
				tag = item.userTagName;
			} else if (!TextUtils.isEmpty(item.localTagName)) {
				tag = item.localTagName;
			} else if (!TextUtils.isEmpty(item.cloudTagName)) {
				tag = item.cloudTagName;
			}
			hasTag = !TextUtils.isEmpty(tag);
		}

		if (item != null) {
			hasName = !TextUtils.isEmpty(item.name);
		}

		return hasTag || hasName;

	}

	/**
	 * Picks the user tag, then the cloud tag, then the local tag, which differs from the order
	 * above. The name field is never used here, and a null item or an item with no tags gives an
	 * empty string.
	 */
	public static String getDisplayName(CallLogViewPagerItemViewBean item) {
		String name = "";
		if (item == null) {
			return name;
		}

		if (!TextUtils.isEmpty(item.userTagName)) {
			name = item.userTagName;
		} else if (!TextUtils.isEmpty(item.cloudTagName)) {
			name = item.cloudTagName;
		} else if (!TextUtils.isEmpty(item.localTagName)) {
			name = item.localTagName;
		}

		return name;
	}

    public static CallerInfo queryCallerInfo(String phoneNumber){
        boolean isWifiAvailable = !NetworkUtils.isWifi(AntiharassApplication.getContext());
        if (isWifiAvailable) {
            return CallerLookup.refreshCallerInfo(phoneNumber);
        }
        return CallerLookup.getCallerInfo(phoneNumber);
    }
}
