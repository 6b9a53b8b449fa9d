/*
 * Keeps the white-list SMS rule package current through the CloudConfigBase download flow,
 * providing its URL, local zip path (smsrules_whilte.zip) and config key. startUpdate sends a
 * request stat with the white rule version, then defers to the base class. When onUpdateResult
 * reports success, the class sends a success stat, raises the stored white version, zeroes flag
 * key "2" and hands the zip to RuleFileManager.updateWhiteRules. Otherwise it sends a failure
 * stat.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.ruleupdate;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.firewall.CloudRuleUpdater;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigBase;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigPaths;

import java.io.File;

/**
 * 白名单推测规则更新
 * */
public class WhiteRuleUpdater extends CloudConfigBase {
	private static WhiteRuleUpdater	instance	= null;
	private final static String logTag = WhiteRuleUpdater.class.getSimpleName();
	
	/**
	 * One shared updater, created on first request under the class lock.
	 */
	public synchronized static WhiteRuleUpdater getInstance() {
		if (instance == null) {
			instance = new WhiteRuleUpdater();
		}
		return instance;
	}

	@Override
	public final String getUrl() {
		// Uses the antiharass.server property as the host when set, else a built-in default host,
		// followed by the white rule package path.
		return System.getProperty("antiharass.server", "http://downloads.example") + "/smsfirewall/rule_white_encrypted.zip";
	}

	@Override
	public final String getLocalZipPath() {
		return CloudConfigPaths.getCloudDir() + "smsrules_whilte.zip";
	}

	@Override
	public final String getCloudConfigKey() {
		return "smsfirewall_white_cloud_cfg";
	}

	/**
	 * The stat version here is the one held before any update, since the download has not run yet.
	 */
	@Override
	public final synchronized void startUpdate() {
		RuleStatReporter.report(CloudRuleUpdater.getSmsWhiteRuleVersion());
		super.startUpdate();
	}

	@Override
	protected final void onUpdateResult(int result, String url) {
		// Codes -4 and -3 and a refused canApplyUpdate take the failure branch that also calls
		// onUpdateFailed. Code 0 with an empty url, or any other code, only reports failure.
		if (canApplyUpdate() && (-4 != result) && (-3 != result)) {
			if ((0 == result) && !TextUtils.isEmpty(url)) {
				RuleStatReporter.report(true, CloudRuleUpdater.getSmsWhiteRuleVersion());

				int version = CloudRuleUpdater.getSmsWhiteRuleVersion();
				// The version is never lowered: 3000005 overwrites the default 3000002, and an
				// equal or lower value is ignored.
				if (version > AntiharassSettings.getSmsFirewallSvmWhiteVersion()) {
					AntiharassSettings.setSmsFirewallSvmWhiteVersion(version);
				}
				//重置版本同时重置定位标志
				AntiharassSettings.resetIndexedFlag(2);

				final String srcZipFilePath = getLocalZipPath();
				// The rules are applied only when the zip file exists at a non-empty path;
				// otherwise nothing is applied after the success stat.
				if (!TextUtils.isEmpty(srcZipFilePath) && new File(srcZipFilePath).exists()) {
                    AntiharassLogger.logInfo(logTag, "updateFinished srcZipFilePath: " + srcZipFilePath);
                    RuleFileManager.updateWhiteRules(srcZipFilePath, true);
				}
			} else {
				RuleStatReporter.report(false, CloudRuleUpdater.getSmsWhiteRuleVersion());
			}
		} else {
			RuleStatReporter.report(false, CloudRuleUpdater.getSmsWhiteRuleVersion());
			onUpdateFailed();
		}
	}
}
