/*
 * Writes user tag choices and block flags into stored call records and sends user tags to the
 * cloud service. updateCallItem and setFlagged each read a record by number, change fields and
 * write it back with insertCall, and do nothing when no record exists. reportToCloud caches the
 * tag locally under the parsed number, then queries the cloud client with it.
 */
package blocker.com.alterel.security.callblock.telfirewall.update;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.FailureCallback;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.config.MiscUtils;
import blocker.com.alterel.security.callblock.controller.CallerLookup;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallerInfo2;
import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;

public class CallRecordUpdater {

    private static final String TAG = CallRecordUpdater.class.getSimpleName();


    /**
     * A number counts as blocked when the local caller lookup finds it.
     */
    public static boolean isBlocked(String number) {
        return CallerLookup.lookupLocal(number).found;
    }


    public static void updateCallItem(CallerInfo2 callerInfo) {
        if (callerInfo != null) {
            CallLogDataStore.getInstance();
            CallItemInfo item = CallLogDataStore.getCallByNumber(callerInfo.number);
            // 更新数据库
            if (item != null) {
                // Keyword groups are tried in a fixed order and the first match wins, so a tag
                // matching both advertisement and delivery keywords gets 0. An empty tag gets -1,
                // and a tag matching no group keeps 7.
                String markString = callerInfo.name;
                int markType = 7;
                if (TextUtils.isEmpty(markString)) {
                    markType = -1;
                } else if (SpamKeywords.isAdvertisementTag(markString)) {
                    markType = 0;
                } else if (SpamKeywords.isDeliveryTag(markString)) {
                    markType = 1;
                } else if (SpamKeywords.isHarassmentTag(markString)) {
                    markType = 2;
                } else if (SpamKeywords.isFraudTag(markString)) {
                    markType = 3;
                } else if (SpamKeywords.isTaxiTag(markString)) {
                    markType = 4;
                } else if (SpamKeywords.isAgencyTag(markString)) {
                    markType = 5;
                }

                item.markType = markType;
                // markStr set here is what later makes CallCheckManager refuse the popup for this
                // number.
                item.markStr = callerInfo.name;
                item.location = callerInfo.tag;
                item.markFrom = 1;

                CallLogDataStore.getInstance();
                CallLogDataStore.insertCall(item);
            }
        }
    }


    public static void setFlagged(final String number, final boolean blocked) {

        // Empty numbers and numbers with no stored record are ignored; only isBlocked is changed.
        if (!TextUtils.isEmpty(number)) {
            CallLogDataStore.getInstance();
            CallItemInfo item = CallLogDataStore.getCallByNumber(number);
            if (item != null) {
                item.isBlocked = blocked;
                CallLogDataStore.getInstance();
                CallLogDataStore.insertCall(item);
            }
        }


    }


    /**
     * 上传云端
     */
    public static void reportToCloud(CallerInfo2 callerInfo) {
        if (callerInfo != null) {
            final Tag tag = new Tag(callerInfo.name);
            final CallerInfo ci = new CallerInfo();
            ci.number = callerInfo.number;
            final PhoneNumber ci2 = ci.parseNumber();
            // If parseNumber returns null, nothing is cached or sent.
            if (ci2 != null) {
                Tag.isDefault();
                // The cache key joins the country code and the national number with no separator.
                String key = "" + ci2.getCountryCode() + ci2.getNationalNumber();
                TagCache.getInstance();
                // The vote JSON is cached before the network call, so the user's tag is kept
                // locally even if the query fails; the failure callback does nothing.
                TagCache.saveUserTag(key, tag.toVoteJson().toString());
                CloudClient.getInstance().queryNumber(ci.getCountryCode(), String.valueOf(ci2.getNationalNumber()), MiscUtils.getLocaleCode(), tag, new FailureCallback() {
                    @Override
                    public void onFailure() {
                    }
                });
            }
        }
    }
}
