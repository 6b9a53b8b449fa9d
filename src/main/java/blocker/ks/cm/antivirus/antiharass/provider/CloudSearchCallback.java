/*
 * Applies one cloud query result to a single call. A result for a number that already has a fresh
 * TagCache entry is dropped. Otherwise the JSON is cached, the cloud mark and location are filled
 * in where they change, and the listener is notified. Every path, including failure, ends with one
 * RequestCounter.onRequestDone, so the count set by CloudLookupTask can complete.
 */
package blocker.ks.cm.antivirus.antiharass.provider;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.SearchCallback;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.ks.cm.antivirus.antiharass.calllistener.SimpleCallItemsListener;

/**
 * 查询标记信息回调
 */
final class CloudSearchCallback implements SearchCallback {

    private CallItemInfo info;

    private SimpleCallItemsListener listener;


    CloudSearchCallback(CallItemInfo _info, SimpleCallItemsListener _listener) {
        info = _info;
        listener = _listener;
    }

    @Override
    public final void onSuccess(QuerySearchTask.SearchResponse result, int actionType) {
        final Object lock = TagCache.getInstance().getFreshJson(info.number);//查找缓存
        // A fresh cached entry means this number's result is already stored; the request still
        // counts as done.
        if (lock != null) {
            RequestCounter.onRequestDone();
            return;
        }

        boolean hasChange = false;

        TagCache.getInstance().putJson(info.number, result.jsonObject);

        // The cloud mark is used only when there is no local mark; the first default tag is taken.
        if (TextUtils.isEmpty(info.markStr) && result.defaultTags != null && result.defaultTags.size() > 0) {
            info.cloudMarkStr = result.defaultTags.get(0).name;
            hasChange = true;
        }


        final String location = result.location;
        if (!TextUtils.isEmpty(location) && !location.equals(info.location)) {
            hasChange = true;
            info.location = location;
            CallBlockListManager.saveLabel(info.number, info.location);
        }

        if (hasChange) {
            // onCallInserted is always called on a change, and onCallRemoved only when the
            // listener reports itself enabled.
            listener.onCallInserted(info);
            if (listener.isEnabled()) {
                listener.onCallRemoved(info);
            }
        }
        RequestCounter.onRequestDone();
    }

    @Override
    public final void onFailure(Exception e, int errorCode) {
        RequestCounter.onRequestDone();
    }
}
