/*
 * Loads anti-fraud records on one background thread and delivers them, newest first, to a caller's
 * callback. getInstance creates and starts the single HandlerThread, and its start builds an
 * AntiFraudHandler on the thread's looper. requestLoad posts the callback to that handler, which
 * calls performLoad on this thread. performLoad fills the shared infoList through ImLoadCallback
 * from AntiFraudDatabase and through SmsRecordLoadListener from SmsRuleStore, sorts it with
 * NewestFirstComparator and hands the callback a copy.
 */
package blocker.ks.cm.antivirus.antifraud.list;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import blocker.com.alterel.security.callblock.config.DataLoadListener;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.log.AntiharassLogger;
import java.util.Comparator;

public class AntiFraudDataManager extends HandlerThread {
	public static String TAG = AntiFraudDataManager.class.getSimpleName();
	/**
	 * Volatile so that the double-checked read in getInstance sees a fully built, already started
	 * instance.
	 */
	private static volatile AntiFraudDataManager instance = null;

	private Context context = null;
	private Handler handler;
	private AntiFraudDatabase database = null;
	/**
	 * Buffer shared by one load: the nested listeners append to it, and performLoad sorts, copies
	 * and then clears it, so it is empty between loads.
	 */
	List<AntiFraudInfo> infoList = new ArrayList<>();

	private AntiFraudDataManager() {
		super("AntiFraudDataMgr-Thread", 10/* THREAD_PRIORITY_BACKGROUND */);
		context = AntiharassApplication.getContext();
		database = AntiFraudDatabase.getInstance();
	}

	public static AntiFraudDataManager getInstance() {
		if (instance == null) {
			synchronized (AntiFraudDataManager.class) {
				if (instance == null) {
					AntiFraudDataManager manager = new AntiFraudDataManager();
					// Started before it is published, so start has already created the handler
					// before any other thread can call requestLoad.
					manager.start();
					instance = manager;
				}
			}
		}
		return instance;
	}

	@Override
	public void start() {
		super.start();
		// getLooper waits until the thread has prepared its looper, so the handler is bound to
		// this background thread and every load runs there.
		handler = new AntiFraudHandler(this, getLooper());
	}

	/**
	 * Queues the load ahead of any pending messages. getInstance hands out the instance only after
	 * start has created the handler.
	 */
	public final synchronized void requestLoad(AntiFraudCallback callback) {
		if (handler != null) {
			// AntiFraudHandler acts only on what code 0, and the callback travels as the message
			// object.
			Message msg = handler.obtainMessage(0, callback);
			handler.sendMessageAtFrontOfQueue(msg);
		}
	}

	/**
	 * Deletes by the row id that AntiFraudDatabase stored in the info's category; returns true
	 * only when at least one row was removed.
	 */
	public final boolean remove(AntiFraudInfo info) {
		return database.delete(info);
	}

	/**
	 * Runs on the handler thread, synchronized on the manager together with requestLoad. Clearing
	 * first means rows from an earlier load never carry over.
	 */
	final synchronized void performLoad(AntiFraudCallback callback) {
		infoList.clear();

		callback.onStart();
		/**
		 * 加载IM信息
		 */
		database.loadAll(new ImLoadCallback(this, callback));

		/**
		 * 加载短信信息
		 */
		if(callback != null) {
			callback.onStart();
		}
		// Each SMS record passed to onResult is appended to infoList; only records that arrive
		// before the sort below become part of this result.
		SmsRuleStore.queryPreFlaggedRules(context, new SmsRecordLoadListener(this));

		List<AntiFraudInfo> newInfoList = infoList;
		// Sorting after both sources are merged interleaves provider and SMS records by time; the
		// provider's own time-desc order does not cover the SMS records.
		Collections.sort(newInfoList, new NewestFirstComparator());
		infoList = newInfoList;
		// The callback gets a copy because infoList is cleared on the next line, which would
		// otherwise empty the list the callback holds.
		callback.onComplete(new ArrayList<>(infoList));
		infoList.clear();
	}

	/**
	 * Converts each SMS record with AntiFraudInfo.fromSmsRecord and appends it to the manager's
	 * infoList; onLoaded only logs whether anything was collected.
	 */
	static final class SmsRecordLoadListener implements DataLoadListener {

		private AntiFraudDataManager manager;

		SmsRecordLoadListener(AntiFraudDataManager manager) {
			this.manager = manager;
		}

		@Override
		public final void onResult(SmsRecord rb) {
			AntiFraudInfo item = AntiFraudInfo.fromSmsRecord(rb);

			manager.infoList.add(item);
		}

		@Override
		public final void onLoaded() {
			if(AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo(AntiFraudDataManager.TAG,
						"asyncLoadSmsInfo end! ....");
			}
			// infoList also holds the provider rows added earlier in performLoad, so an empty list
			// here means neither source produced records.
			if (manager.infoList.isEmpty()) {
				if(AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo(AntiFraudDataManager.TAG,
							"asyncLoadSmsInfo: \u77ed\u4fe1\u6570\u636e\u96c6\u4e3a\u7a7a! ....");
				}
			} else {
				if(AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo(AntiFraudDataManager.TAG,
							"asyncLoadSmsInfo success! ....");
				}
			}
		}
	}

	static final class NewestFirstComparator implements Comparator
	{

		NewestFirstComparator()
		{
		}

		@Override
		public final int compare(Object lhs, Object rhs)
		{
			AntiFraudInfo lhsInfo = (AntiFraudInfo)lhs;
			AntiFraudInfo rhsInfo = (AntiFraudInfo)rhs;
			// Orders by descending time. For times 200 and 100 the difference is 100, which
			// returns -1, so the 200 record comes first. Equal times return 0, and
			// Collections.sort keeps their order.
			long diffVal = lhsInfo.getTime() - rhsInfo.getTime();
			if (diffVal < 0L)
			{
				return 1;
			} else
			if (diffVal > 0L)
			{
				return -1;
			}
			return 0;
		}
	}

	/**
	 * Adapts AntiFraudDatabase.loadAll to the manager: start is only logged, errors go to the
	 * caller's callback, and the completed list is appended to infoList instead of being passed
	 * on.
	 */
	static final class ImLoadCallback implements AntiFraudCallback {

		private AntiFraudDataManager manager;
		private AntiFraudCallback callback;

		ImLoadCallback(AntiFraudDataManager manager, AntiFraudCallback callback) {
			this.manager = manager;
			this.callback = callback;
		}

		@Override
		public final void onStart() {
			if (AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo(AntiFraudDataManager.TAG,"asyncLoadImInfo start! ....");
			}
		}

		@Override
		public final void onError() {
			if (AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo(AntiFraudDataManager.TAG, "asyncLoadImInfo error! ....");
			}
			if (callback != null) {
				callback.onError();
			}
		}

		@Override
		public final void onComplete(List<AntiFraudInfo> infos) {
			if (AntiharassLogger.isInfoLogEnabled()) {
				AntiharassLogger.logInfo(AntiFraudDataManager.TAG, "asyncLoadImInfo complete! ....");
			}

			// loadAll also reaches this on error paths, so rows read before a failure are still
			// added.
			manager.infoList.addAll(infos);
		}
	}
}
