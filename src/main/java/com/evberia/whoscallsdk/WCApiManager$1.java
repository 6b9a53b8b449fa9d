package com.evberia.whoscallsdk;

import android.text.TextUtils;

import com.evberia.whoscallsdk.net.WCResponseCallback;
import com.evberia.whoscallsdk.net.WCSearchCallback;
import com.evberia.whoscallsdk.object.WCSearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a search response: renames SPAM entries, caches the result when enabled, then calls
 * onSuccess. With a null callback nothing is parsed or cached.
 */
final class WCApiManager$1 extends WCResponseCallback {
    @Override
    public final void onResponse(WCResponse response) throws JSONException {
        JSONArray array;
        if (null != this.callback) {
            if (null != response) {
                if (response.isSuccess()) {
                    JSONObject data = (JSONObject) response
                            .getData();
                    // A missing "data" key, or a missing "source" or "name" in an entry, throws
                    // JSONException out of onResponse instead of reporting an error.
                    array = data.getJSONArray("data");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (!TextUtils.isEmpty(jsonObject
                                    .getString("source"))
                                    && jsonObject
                                            .getString("source")
                                            .equals("SPAM")) {
                                // Names are replaced in place, so the cached result already holds
                                // the resolved names.
                                jsonObject.put(
                                        "name",
                                        WCSearchHelper
                                                .resolveSpamName(
                                                        this.manager.appContext,
                                                        jsonObject.getString(
                                                                "name")));
                            }
                        }
                        WCSearchResult searchResult = new WCSearchResult(
                                array);
                        if (WCApiManager.useMemoryCache
                                && this.manager.responseCache != null) {
                            // Same key string that whoscallSearch looks up.
                            this.manager.responseCache.put(
                                    this.builder.toString(),
                                    searchResult);
                        }
                        this.callback.onSuccess(searchResult);
                        return;
                    } else {
                        WCApiManager.notifyError(this.callback,
                                -1);
                    }
                } else {
                    // Server failures pass the response's own error code, while a null response
                    // reports -1.
                    WCApiManager.notifyError(this.callback,
                            response.getErrorCode());
                }
            } else {
                WCApiManager.notifyError(this.callback,
                        -1);
            }
        }
    }

    private WCApiManager manager;

	private final WCSearchCallback callback;

	private final StringBuilder builder;

    WCApiManager$1(WCApiManager manager, WCSearchCallback callback, StringBuilder builder) {
        super();
        this.manager = manager;
        this.callback = callback;
		this.builder = builder;
    }
}
