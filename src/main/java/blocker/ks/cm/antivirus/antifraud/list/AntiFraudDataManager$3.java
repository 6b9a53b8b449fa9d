package blocker.ks.cm.antivirus.antifraud.list;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;

import java.util.List;

/**
 * Wraps the IM load. onError is forwarded to the outer callback when it is not null. Results are
 * merged into infoList rather than forwarded, so the outer callback gets a single combined
 * onComplete.
 */
final class AntiFraudDataManager$3 implements AntiFraudCallback {

	private AntiFraudDataManager manager;
	private AntiFraudCallback callback;

	AntiFraudDataManager$3(AntiFraudDataManager manager, AntiFraudCallback callback) {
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

		// loadAll calls this even after an error, so partial or empty results are still merged.
		manager.infoList.addAll(infos);
	}
}
