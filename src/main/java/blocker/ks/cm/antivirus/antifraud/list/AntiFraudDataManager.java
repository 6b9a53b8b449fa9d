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

/**
 * Background HandlerThread that runs list loads one after another. The single instance is started
 * on first getInstance.
 */
public class AntiFraudDataManager extends HandlerThread {
	public static String TAG = AntiFraudDataManager.class.getSimpleName();
	private static volatile AntiFraudDataManager instance = null;

	private Context context = null;
	private Handler handler;
	private AntiFraudDatabase database = null;
	List<AntiFraudInfo> infoList = new ArrayList<>();

	private AntiFraudDataManager() {
		// 10 is Android's THREAD_PRIORITY_BACKGROUND.
		super("AntiFraudDataMgr-Thread", 10/* THREAD_PRIORITY_BACKGROUND */);
		context = AntiharassApplication.getContext();
		database = AntiFraudDatabase.getInstance();
	}

	public static AntiFraudDataManager getInstance() {
		if (instance == null) {
			synchronized (AntiFraudDataManager.class) {
				if (instance == null) {
					AntiFraudDataManager manager = new AntiFraudDataManager();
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
		// getLooper waits until the thread's looper exists, so the handler is bound to this
		// thread.
		handler = new AntiFraudHandler(this, getLooper());
	}

	/**
	 * Queues the load ahead of any pending messages. If start has not yet created the handler, the
	 * request is silently dropped.
	 */
	public final synchronized void requestLoad(AntiFraudCallback callback) {
		if (handler != null) {
			Message msg = handler.obtainMessage(0, callback);
			handler.sendMessageAtFrontOfQueue(msg);
		}
	}

	public final boolean remove(AntiFraudInfo info) {
		return database.delete(info);
	}

	/**
	 * Runs on the handler thread. Merges IM rows and pre-flagged SMS records into infoList, then
	 * sorts them newest first. Only records delivered before queryPreFlaggedRules returns are
	 * included.
	 */
	final synchronized void performLoad(AntiFraudCallback callback) {
		infoList.clear();

		callback.onStart();
		/**
		 * 加载IM信息
		 */
		database.loadAll(new AntiFraudDataManager$3(this, callback));

		/**
		 * 加载短信信息
		 */
		if(callback != null) {
			callback.onStart();
		}
		SmsRuleStore.queryPreFlaggedRules(context, new AntiFraudDataManager$1(this));

		List<AntiFraudInfo> newInfoList = infoList;
		Collections.sort(newInfoList, new AntiFraudDataManager$2());
		infoList = newInfoList;
		// Passes a copy, so the clear below does not empty the list the callback holds.
		callback.onComplete(new ArrayList<>(infoList));
		infoList.clear();
	}
}
