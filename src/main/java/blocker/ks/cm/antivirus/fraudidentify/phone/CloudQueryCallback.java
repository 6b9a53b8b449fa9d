/*
 * Receives the asynchronous cloud answer for one number and copies it into the PhoneIdentifyResult
 * that queryPhone is filling. It caches the raw JSON, takes the location and the first default
 * tag, then sets queryReturned on the owning PhoneQuery so its wait loop ends. Every path,
 * including a null response and a failure, sets that flag. If the answer arrives after the
 * 5-second wait has ended, it still writes into the same result object.
 */
package blocker.ks.cm.antivirus.fraudidentify.phone;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.SearchCallback;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.com.alterel.security.log.AntiharassLogger;

public final class CloudQueryCallback implements SearchCallback {
    private PhoneQuery query;
    private String phoneNumber;
    private PhoneIdentifyResult result;

    public CloudQueryCallback(PhoneQuery phoneQuery, String phoneNumber, PhoneIdentifyResult phoneIdentifyResult) {
        this.query = phoneQuery;
        this.phoneNumber = phoneNumber;
        this.result = phoneIdentifyResult;
    }

    @Override
    public final void onSuccess(QuerySearchTask.SearchResponse searchResponse, int responseCode) {
        if (searchResponse == null) {
            this.query.queryReturned = true;
            return;
        }
        // The JSON is cached under the number before any field is checked.
        TagCache.getInstance().putJson(this.phoneNumber, searchResponse.jsonObject);
        if (!TextUtils.isEmpty(searchResponse.location)) {
            this.result.location = searchResponse.location;
        }
        // Only the first default tag is used: its name becomes the mark and its vote count becomes
        // markedNum.
        if (searchResponse.defaultTags != null && searchResponse.defaultTags.size() > 0) {
            Tag tag = searchResponse.defaultTags.get(0);
            this.result.markText = tag.name;
            this.result.markedNum = tag.vote;
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Identify", "onQuerySuccess: 查云成功更新结果 =>" + this.result + " result.jsonObject: " + searchResponse.jsonObject);
        }
        // The volatile flag is written last so the waiting thread sees the updated fields once it
        // sees the flag.
        this.query.queryReturned = true;
    }

    @Override
    public final void onFailure(Exception exception, int responseCode) {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Identify", "onQueryError: 查云失败 responseCode => " + responseCode);
        }
        this.query.queryReturned = true;
    }
}
