package com.evberia.whoscallsdk;

import util.cache.ResponseCache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evberia.whoscallsdk.net.WCCallback;
import com.evberia.whoscallsdk.net.WCReportCallback;
import com.evberia.whoscallsdk.net.WCResponseCallback;
import com.evberia.whoscallsdk.net.WCSearchCallback;
import com.evberia.whoscallsdk.object.WCCategory;
import com.evberia.whoscallsdk.object.WCSearchResult;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;
import java.util.Calendar;

/**
 * Entry point for search, report and category calls. init builds the single instance. Requests run
 * asynchronously and results arrive through callbacks.
 */
public class WCApiManager {

    static final String TAG = WCApiManager.class.getSimpleName();
    private static WCApiManager instance = null;
    static boolean useMemoryCache = false;

    private static boolean enabled = true;

    /**
     * Application context passed to WCApiManager.init
     */
    Context appContext = null;
    private Thread callLogThread = null;
    ResponseCache<String, Object> responseCache = null;
    private BlockingQueue<Runnable> taskQueue = null;
    private ThreadPoolExecutor executor = null;
    private long lastCallLogTime = 0;

    private WCApiManager(Context context) {
        appContext = context;
        responseCache = new ResponseCache<String, Object>(500);
        // Below API 11 there is no queue or executor. execute then falls back to task.execute(),
        // and clear has nothing to empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            taskQueue = new TaskQueue<Runnable>();
            // Keeps 5 core threads and allows up to 10. Extra idle threads end after 3000 ms.
            executor = new ThreadPoolExecutor(
                    5,
                    10,
                    3000L,
                    TimeUnit.MILLISECONDS, taskQueue);
        }
        sendActivePing();
    }

    public static void init(Application application) {
        // A null application fails this check and throws.
        if (application instanceof Application) {
            try {
                String dataDir = application
                        .getApplicationContext()
                        .getPackageManager()
                        .getApplicationInfo(
                                application.getApplicationContext()
                                        .getPackageName(), 0).dataDir;
                // The keys and API path must be set before the instance exists, because its
                // constructor may already send a ping to ApiEndpoints.apiPath.
                WCLib.init(dataDir);
                WCSearchHelper.wcKey = WCLib.getWCKey();
                WCSearchHelper.sqsId = WCLib.getSQSId();
                WCSearchHelper.sqsKey = WCLib.getSQSKey();
                ApiEndpoints.apiPath = WCLib.getWCApiPath();
                // Calling init again replaces the instance.
                instance = new WCApiManager(application.getApplicationContext());

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                throw new WCException("Init whoscallSDK failed");
            }
        } else {
            throw new WCException("Init whoscallSDK failed");
        }
    }

    /**
     * Initializes the SDK and sets whether search results are kept in the memory cache.
     */
    public static void init(Application application, boolean useMemoryCache) {
        init(application);
        WCApiManager.useMemoryCache = useMemoryCache;
    }

    /**
     * get WCApiManager instance. You need to invoke WCApiManager.init before invoke this method.
     */
    public static WCApiManager getInstance(Context context) {
        // Throws unless init has completed.
        if (null == instance) {
            throw new WCException("Init whoscallSDK failed");
        }
        return instance;
    }

    /**
     * whoscall search, not block current thread
     * 
     * @param number phone number
     * @param countryCode country code
     * @param language language code
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void whoscallSearch(String number, String countryCode,
            String language, final WCSearchCallback listener) {
        final WCSearchCallback callback = listener;
        if (enabled) {

            // The call-log task starts at most once per 10 minutes (600000 ms). The first search
            // always qualifies.
            if (lastCallLogTime == 0
                    || (System.currentTimeMillis() - lastCallLogTime) >= 10 * 60 * 1000) {
                try {
                    if (null == callLogThread) {
                        startCallLogThread();

                    } else {
                        // A running thread is left alone. lastCallLogTime is not updated then, so
                        // later searches keep checking.
                        if (callLogThread.isAlive()) {
                            // already running

                        } else if (callLogThread.getState() == Thread.State.NEW) {
                            startCallLogThread();
                        } else if (callLogThread.getState() == Thread.State.TERMINATED) {
                            // A finished Thread cannot be started twice, so startCallLogThread
                            // creates a new one.
                            startCallLogThread();
                        }
                    }
                } catch (Exception e) {
                    // On any failure the reference is dropped so a later search can create a fresh
                    // thread.
                    if (null != callLogThread) {
                        callLogThread.interrupt();
                        callLogThread = null;
                    }
                }
            }
        }

        // send active ping
        sendActivePing();

        // Number, country and language are all required. Empty or invalid input reports -100 and
        // sends no request. Upper-casing uses Locale.US so the result does not depend on the
        // device locale.
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(countryCode)
                && !TextUtils.isEmpty(language)) {
            // check countryCode
            countryCode = countryCode.toUpperCase(Locale.US);
            language = language.toUpperCase(Locale.US);
            if (!WCSearchHelper.isValidCountryCode(countryCode)
                    || !WCSearchHelper.isValidLanguage(language)) {
                notifyError(callback, -100);
                return;
            }
        } else {
            notifyError(callback, -100);
            return;
        }

        // A number that cannot be normalized is rejected with -100.
        number = WCSearchHelper.normalizeNumber(number);
        if (null == number) {
            notifyError(callback, -100);
            return;
        }

        // The full URL is also the cache key, and SearchResponseCallback stores results under the same
        // string. For example, "us" and "en" give "...?countrycode=US&language=EN".
        StringBuilder builder = new StringBuilder();
        builder.append(ApiEndpoints.apiPath).append("/external/search/")
                .append(String.format("%s?countrycode=%s&language=%s", number,
                        countryCode, language));
        String url = builder.toString();
        WCSearchResult result = null;
        if (useMemoryCache && responseCache != null) {
            result = (WCSearchResult) responseCache.get(url);
        }
        // A cache hit answers synchronously on the caller's thread and sends no request.
        if (null != result) {
            if (null != callback) {
                try {
                    callback.onSuccess(result);
                } catch (Exception e) {
                    // callback failures are ignored
                }
            }
        } else {
            execute(appContext, builder.toString(), "GET", null,
                    new SearchResponseCallback(this, callback, builder));

        }
    }

    /**
     * Report WhosCall data, non-blocking
     * 
     * @param num phone number
     * @param countryCode country code
     * @param category report category
     * @param tag report tag name
     */
    public void whoscallReport(final String num, String countryCode,
            final int category, final String tag,
            final WCReportCallback listener) {
        // send active ping
        sendActivePing();

        final WCReportCallback callback = listener;

        // Only number and country code are required; no language is sent.
        if (TextUtils.isEmpty(num) || TextUtils.isEmpty(countryCode)) {
            notifyError(callback, -100);
            return;
        } else {
            countryCode = countryCode.toUpperCase(Locale.US);
            if (!WCSearchHelper.isValidCountryCode(countryCode)) {
                notifyError(callback, -100);
                return;
            }
        }

        JSONObject reportData = new JSONObject();
        StringBuilder url = new StringBuilder();
        url.append(ApiEndpoints.apiPath);
        url.append("/external/report");
        try {
            reportData.put("num",num);
            reportData.put("countrycode",countryCode);
            // A non-empty tag wins and categ is sent empty. Otherwise tag is empty and categ holds
            // the code for category. Both keys are always present.
            if(!TextUtils.isEmpty(tag))
            {
                reportData.put("tag",tag);
                reportData.put("categ","");
            }
            else
            {
                reportData.put("tag","");
                String categoryCode = WCSearchHelper.getCategoryCode(category);
                reportData.put("categ",categoryCode);
            }
        } catch (JSONException e) {
            notifyError(callback, -100);
            return;
        }

        execute(appContext, url.toString(), "POST",
                reportData.toString(), new ReportResponseCallback(this, callback));

    }

    @SuppressLint("NewApi")
    private void execute(Context context, final String url,
            final String method, final String data,
            final WCResponseCallback callback) {
        HttpRequestTask task = null;
        // Null data means no request body; report passes JSON text as the POST body.
        if (data == null) {
            task = new HttpRequestTask(context, url, method, callback);
        } else {
            task = new HttpRequestTask(context, url, method, data, callback);
        }
        // A rejected task is dropped, and its callback gets neither success nor error.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(executor);
            } else {
                task.execute();
            }
        } catch (RejectedExecutionException ignore) {
            // the executor rejected the task; it is dropped
        }
    }

    /**
     * Get available whoscall categories
     */
    public ArrayList<WCCategory> getWhoscallCategoris() {
        // send active ping
        sendActivePing();
        // Builds a new list on each call, one entry per WCSPAM code in array order.
        ArrayList<WCCategory> categories = new ArrayList<WCCategory>();
        for (int i = 0; i < WCCategory.WCSPAM.length; i++) {
            categories.add(new WCCategory(WCCategory.WCSPAM[i],
                    WCSearchHelper.getCategoryName(
                            WCCategory.WCSPAM[i], appContext)));
        }
        return categories;
    }

    /**
     * Null callbacks are ignored. Exceptions from onError are printed and never reach the caller.
     */
    static void notifyError(WCCallback callback, int errorCode) {
        if (null != callback) {
            try {
                callback.onError(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Records the start time that the 10-minute check in whoscallSearch measures from.
     */
    private void startCallLogThread() {
        callLogThread = new Thread(
                new CallLogTask(appContext, 11232000000L));
        callLogThread
                .setPriority(Thread.MIN_PRIORITY);
        callLogThread.start();
        lastCallLogTime = System.currentTimeMillis();
    }

    /**
     * Clear all pending asynchronous tasks in the queue. WCApiManager whoscallSearch and
     * whoscallReport are asynchronous,use this method to clear all pending asynchronous tasks in
     * the queue.
     */
    public void clear() {
        // Removes only queued tasks; requests already running continue.
        if (null != taskQueue) {
            taskQueue.clear();
        }
    }

    private void sendActivePing() {
        // A stored time of 0 or one already passed triggers a ping. Until a successful response
        // stores the next time, every call sends another ping.
        long nextActiveTime = WCSearchHelper.getNextActiveTime(appContext);
        // Captured before the request, so ActivePingCallback derives the next day from the request
        // time.
        final long activeTime = System.currentTimeMillis();
        if (nextActiveTime == 0 || activeTime >= nextActiveTime) {
            String api = ApiEndpoints.apiPath + "/external/active";
            execute(appContext, api, "GET", null,
                    new ActivePingCallback(this, activeTime));
        }
    }

    /**
     * Handles a search response: renames SPAM entries, caches the result when enabled, then calls
     * onSuccess. With a null callback nothing is parsed or cached.
     */
    static final class SearchResponseCallback extends WCResponseCallback {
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

        SearchResponseCallback(WCApiManager manager, WCSearchCallback callback, StringBuilder builder) {
            super();
            this.manager = manager;
            this.callback = callback;
    		this.builder = builder;
        }
    }

    /**
     * Reports success with no payload. Failures pass the response's error code, or -1 for a null
     * response. A null callback makes this a no-op.
     */
    static final class ReportResponseCallback extends WCResponseCallback {
        @Override
        public final void onResponse(WCResponse response) {
            if (this.callback != null) {
                if (response != null) {
                    if (response.isSuccess()) {
                        this.callback.onSuccess();
                        return;
                    }

                    WCApiManager.notifyError(this.callback, response.getErrorCode());
                    return;
                }
                WCApiManager.notifyError(this.callback, -1);
                return;
            }
        }

    	private WCApiManager manager;
    	private final WCReportCallback callback;

        ReportResponseCallback(WCApiManager manager, WCReportCallback callback) {
            super();
            this.manager = manager;
    		this.callback = callback;
        }
    }

    static final class ActivePingCallback extends WCResponseCallback {
        @Override
        public final void onResponse(WCResponse response) {
            // A failed or null response stores nothing, so the next call pings again.
            if (response != null) {
                if (response.isSuccess()) {
                    // next active time is midnight of the following day
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(this.activeTime);
                    // Fields 14, 13, 12 and 11 are Calendar.MILLISECOND, SECOND, MINUTE and
                    // HOUR_OF_DAY, and 5 is DAY_OF_MONTH. The lenient calendar rolls over, so 31
                    // January becomes 1 February.
                    calendar.set(14, 0);
                    calendar.set(13, 0);
                    calendar.set(12, 0);
                    calendar.set(11, 0);
                    calendar.set(5, 1 + calendar.get(5));
                    WCSearchHelper.setNextActiveTime(this.manager.appContext, calendar.getTimeInMillis());
                }
            }
        }

        private WCApiManager manager;

    	private final long activeTime;

        ActivePingCallback(WCApiManager manager, long activeTime) {
            super();
    		this.manager = manager;
    		this.activeTime = activeTime;
        }
    }
}
