package blocker.ks.cm.antivirus.antifraud.list;

import blocker.com.alterel.security.callblock.config.DataLoadListener;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;

/**
 * Converts each SMS record with AntiFraudInfo.fromSmsRecord and appends it to the manager's shared
 * infoList.
 */
final class AntiFraudDataManager$1 implements DataLoadListener {

	private AntiFraudDataManager manager;

	AntiFraudDataManager$1(AntiFraudDataManager manager) {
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
		// The empty check also sees the IM rows that performLoad added earlier, so it is not
		// purely about SMS.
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
