/*
 * Queues phone numbers for a background cloud lookup and works through them on a worker thread.
 * query adds a number unless an equal one is already waiting; enqueue then tries to start the
 * worker and registers a connectivity receiver the first time. The worker waits five seconds, then
 * takes numbers one at a time: a local lookup first, and on a tag-cache miss a synchronous
 * CloudNumberQuery. A network-class failure sets paused, puts the number back and ends the loop.
 * retrying and paused are shared between callers and the worker thread, which is why they are
 * volatile and why startRetry and the worker's final step lock the same object.
 */
package blocker.com.alterel.security.callblock.cloud;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.controller.CallerLookup;
import blocker.com.alterel.security.callblock.controller.LookupResult;
import blocker.com.alterel.security.callblock.lookup.TagCache;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.PhoneNumberResolver;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 有请求发起时，先入队列并注册网络状态广播，延迟5秒后在线程中逐个发送请求；网络类失败时暂停，并将号码重新加入队列
 */
public final class CloudCallQuery {
	private static CloudCallQuery instance = null;
	BlockingQueue<PendingQuery> pendingQueue = new LinkedBlockingQueue<PendingQuery>();// 发送队列，发送请求时放入其中
	/**
	 * While true, startRetry returns at once, so a call made while a worker is draining the queue
	 * does not start a second one.
	 */
	volatile boolean retrying = false;// 判断当前是否有请求在发送中
	/**
	 * Set by the failure callback on a network-class error, which ends the drain loop and stops
	 * the worker from restarting itself; cleared at the start of each worker run.
	 */
	volatile boolean paused = false;
	private ConnectivityReceiver connectivityReceiver = null;

	// 当前是否有可用的网络连接
	static boolean isNetworkConnected() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) AntiharassApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private CloudCallQuery() {

	}

	public static final CloudCallQuery getInstance() {
		if (instance == null) {
			instance = new CloudCallQuery();
		}
		return instance;
	}

	public final void query(String phoneNumber) {
		final PendingQuery pq = new PendingQuery(phoneNumber);
		// Duplicate detection relies on PendingQuery.equals comparing numbers, so asking twice for
		// the same waiting number queues it once.
		if (pendingQueue.contains(pq)) {
			return;
		}
		enqueue(pq);
	}

	private void enqueue(PendingQuery pq) {
		pendingQueue.offer(pq);
		startRetry();
		registerConnectivityReceiver();
	}

	final synchronized void startRetry() {
		if (retrying) {
			return;
		}
		retrying = true;
		// retrying is cleared again before returning so that a later enqueue can still start a
		// worker.
		if (pendingQueue.isEmpty()) {
			retrying = false;
			return;
		}

		Thread queryThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The first request goes out five seconds after the worker starts; an
					// interrupt only shortens the wait.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				paused = false;
				while (!pendingQueue.isEmpty() && !paused) {
					final PendingQuery query = pendingQueue.poll();
					if (AntiharassLogger.isInfoLogEnabled()) {
						AntiharassLogger.logDebug("QueryCloudRetry", "retry to query number = " + query.number);
					}
					final String number = query.number;
					LookupResult lookupResult = CallerLookup.lookupAndRecord(number);
					// A tag-cache hit means no cloud request is needed for this number.
					if (lookupResult.info != null && lookupResult.info.isInTagCache) {
						// 命中云端缓存
						if (AntiharassLogger.isInfoLogEnabled()) {
							AntiharassLogger.logDebug("QueryCloudRetry", "hit cloud cache");
						}
					} else {
						// cloud query sync
						final PhoneNumber phoneNumberInfo = PhoneNumberResolver.parsePhoneNumber(number);
						if (phoneNumberInfo != null) {
							// run() is called directly, so the request executes on this worker
							// thread and its callback has already set paused before the loop
							// condition is checked again.
							new CloudNumberQuery(String.valueOf(phoneNumberInfo.getCountryCode()), number, new SearchCallback() {
								@Override
								public void onSuccess(QuerySearchTask.SearchResponse response, int code) {
									if (AntiharassLogger.isInfoLogEnabled()) {
										AntiharassLogger.logDebug("QueryCloudRetry", "retry succeed, code=" + code);
									}
									TagCache.getInstance().putRetrySucceededJson(number, response.jsonObject);
								}

								@Override
								public void onFailure(Exception e, int code) {
									if (AntiharassLogger.isInfoLogEnabled()) {
										AntiharassLogger.logDebug("QueryCloudRetry", "retry failed, code=" + code);
									}
									// 网络类错误：域名解析失败/连接失败/写入失败/无响应/备用地址失败/无网络
									if (1002 == code || 1003 == code || 1005 == code || 1004 == code || 1009 == code || 1008 == code) {
										paused = true;
										// 暂停重试，将失败的号码重新加入队列
										if (!pendingQueue.contains(query)) {
											// enqueue calls startRetry, but retrying is still true
											// here, so it returns at once and the number waits for
											// a later startRetry call.
											enqueue(query);
										}
									}
								}
							}).run();
						}
					}
				}
				// Clearing retrying and checking for a restart under the same lock as startRetry
				// closes a race: a number enqueued after the loop ended is picked up here when not
				// paused, because the enqueue's own startRetry saw retrying still true and
				// returned.
				synchronized (CloudCallQuery.this) {
					retrying = false;
					if (!paused && !pendingQueue.isEmpty()) {
						startRetry();
					}
				}
			}
		}, "retry_query_cloud");
		queryThread.start();
	}

	// 注册监听网络变化的广播
	private synchronized void registerConnectivityReceiver() {
		// The receiver is created and registered only on the first enqueue; later calls keep the
		// existing one.
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			AntiharassApplication.getContext().registerReceiver(connectivityReceiver, filter);
		}
	}

}
